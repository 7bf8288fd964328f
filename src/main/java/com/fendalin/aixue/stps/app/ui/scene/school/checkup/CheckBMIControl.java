/*
 * Empty BaseControl subclass holding only a no-argument constructor.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.checkup;

import com.fendalin.aixue.stps.app.ui.base.BaseControl;

public class CheckBMIControl extends BaseControl {
    public CheckBMIControl() {
    }
}
