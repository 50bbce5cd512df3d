/*
 * Declares an empty package-private class with no members.
 */
package com.example.zerocloud.ui.func;

class Placeholder {
}
