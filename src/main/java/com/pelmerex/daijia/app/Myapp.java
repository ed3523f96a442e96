/*
 * Declares the app's Application class, which adds nothing to its base.
 */
package com.pelmerex.daijia.app;

import android.app.Application;

public class Myapp extends Application{
}
