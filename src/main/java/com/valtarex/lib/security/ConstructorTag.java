/*
 * Empty marker type; the key pair pools' package-visible constructors take an instance of it.
 */
package com.valtarex.lib.security;

class ConstructorTag {
}
