/*
 * Holds the title, message and button labels for a RuntimeChecker prompt.
 */
package com.qualcomm.snapdragon.spaces.serviceshelper;

public class SimpleDialogOptions {
    String Title;
    String Message;
    String PositiveButtonText;
    String NegativeButtonText;
}
