/*
 * Adds nothing of its own; a separate record type built only on the inherited media fields.
 */
package com.example.zerocloud.core.model;

public class Folder extends MediaRecord {


}
