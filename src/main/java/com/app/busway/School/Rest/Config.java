package com.app.busway.School.Rest;

/**
 * Holds the base URL for the backend; the system property "busway.api" points it at another server.
 */
public class Config {
   public static final String B_URL=System.getProperty("busway.api", "https://www.transit-host.example/api/");
}
