/*
 * Holds one shared static flag, isShowing, which starts false.
 */
package com.weltario.kingofmob.activity.dialog;

public class GoldsDialogActivity {
	public static boolean isShowing;
}
