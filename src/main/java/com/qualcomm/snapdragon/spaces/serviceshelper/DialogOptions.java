/*
 * Package-private fields for a dialog's text, button titles, download-button switch and
 * alternative link.
 */
package com.qualcomm.snapdragon.spaces.serviceshelper;

public class DialogOptions {
    String Title;
    String Message;
    boolean ShowDownloadButton;
    String DownloadButtonTitle;
    String QuitButtonTitle;
    String AlternativeDownloadLink;
}
