/*
 * Adds a descriptor-based nCreate to Robolectric's ImageDecoder shadow. It reads what remains of
 * the descriptor into memory and passes the bytes to the shadow's byte-array nCreate.
 */
package com.fendalin.aixue.stps.app.user;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Test environment only: Robolectric's (non-native) image decoder lacks the file-descriptor
 * entry that ImageView.setImageURI takes on SDK 35, so a file Uri would decode to nothing. This
 * adds it on top of Robolectric's own decoder.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class FileImageDecoderShadow extends ShadowImageDecoder {

	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source src) throws IOException {
		// Read from the descriptor's position without closing it; the caller owns it.
		byte[] bytes = new FileInputStream(fd).readAllBytes();
		// The whole array, from offset 0 to its length, goes to Robolectric's byte decoder.
		return ShadowImageDecoder.nCreate(bytes, 0, bytes.length, src);
	}
}
