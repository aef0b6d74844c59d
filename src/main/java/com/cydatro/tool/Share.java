/*
 * Anything that can send a line of text out of the app.
 */
package com.cydatro.tool;

public interface Share {

    void share(String text);
}
