/*
 * Replaces MediaRecorder under Robolectric. Stopping a recording runs the usual shadow
 * bookkeeping, then leaves a short AMR-headed text file at the output path for the screens to
 * upload.
 */
package com.fendalin.aixue.stps.app.home;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** The microphone for the tests: a recorder that leaves a small file at its output path when stopped. */
@Implements(MediaRecorder.class)
public class MicShadow extends ShadowMediaRecorder {

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write("#!AMR\n test voice".getBytes("UTF-8"));
		} catch (IOException e) {
			// stop() cannot declare IOException, so a write failure is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
