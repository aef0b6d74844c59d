/*
 * Payment backend: pay takes a numeric product id, and login and exit sit alongside it.
 */
package com.cydatro.tool;

public interface Pay {

    String pay(int pid);

    void exit();

    void login();
}
