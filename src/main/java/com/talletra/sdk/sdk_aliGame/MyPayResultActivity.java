/*
 * Declares an empty class with no superclass and no members.
 */
package com.talletra.sdk.sdk_aliGame;

public class MyPayResultActivity {

}
