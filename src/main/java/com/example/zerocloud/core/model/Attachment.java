/*
 * Adds nothing of its own; it is a distinct record type that uses only the inherited media fields.
 */
package com.example.zerocloud.core.model;

public class Attachment extends MediaRecord {

}
