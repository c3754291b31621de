// Stand-in for Nokia's full-screen canvas, which no package registry serves: a Canvas that takes
// the whole screen. Nothing else of the Nokia UI API is used.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, this stub defines no soft-key constants and does not reject
 * addCommand.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
