package com.evvevia.ftc.ftclive;

import spark.Spark;

/**
 * Lets display pages from other origins call the server.
 */
public class CorsFilter {
  public static void apply() {
    // A before-filter, since the /_il_api answers halt in a before-filter and so skip after-filters.
    Spark.before((req, resp) -> {
      // Set before any route runs, so a preflight OPTIONS to any path carries these headers too.
      resp.header("Access-Control-Allow-Origin", "*");
      resp.header("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
      resp.header("Access-Control-Allow-Headers", "Content-Type, Authorization, X-Requested-With");
    });
  }
}
