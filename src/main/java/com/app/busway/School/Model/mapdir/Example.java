package com.app.busway.School.Model.mapdir;

/**
 * Root of a Google Directions response; no caller reads a member, so nothing is mapped.
 */
public class Example
{
}
