package com.renratro.android.pss.advancedsupport.remote.screencapture;

// Thrown when a captured image is not valid
public class InvalidImageException extends Exception {}
