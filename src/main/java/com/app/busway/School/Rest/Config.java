package com.app.busway.School.Rest;

/**
 * Holds the base URL for the backend.
 */
public class Config {
   public static final String B_URL="https://www.transit-host.example/api/";
}
