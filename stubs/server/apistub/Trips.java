/*
 * The API stand-in's trips/* routes: today's trips of the groups that have a driver (the drivers'
 * app makes them; the seed holds them), and stopping one, which the backend ends by setting the
 * trip's ActiveTripNow to false in the Realtime Database, where the screens watch it.
 */
package apistub;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import apistub.ApiServer.Reply;
import apistub.ApiServer.Req;

class Trips {

    final ApiServer s;

    Trips(ApiServer s) {
        this.s = s;
        s.routes.put("GET trips/get", this::list);
        s.routes.put("GET trips/StopNow/", this::stop);
    }

    Reply list(Req r) {
        JsonArray trips = new JsonArray();
        for (JsonObject trip : s.list("Trips")) {
            JsonObject group = s.find("Groups", trip.get("GroupID").getAsString());
            JsonObject driver = group == null ? null : s.find("Users", String.valueOf(Users.driverOf(group)));
            if (driver == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("DriverID", driver.get("ID").getAsString());
            row.addProperty("DriverName", ApiServer.name(driver, r.lang));
            row.add("DriverKey", driver.get("FirebaseKey"));
            row.add("Picture", driver.get("Picture"));
            row.addProperty("GroupID", group.get("ID").getAsString());
            row.add("GroupName", group.get("Name"));
            row.addProperty("GroupKey", "group-" + group.get("ID").getAsString());
            for (String field : new String[]{"TripName", "TripType", "TripStatusNo"}) row.add(field, trip.get(field));
            row.addProperty("TripStatus", s.lookupName("TripsStatus", trip.get("TripStatusNo")));
            trips.add(row);
        }
        return trips.size() == 0 ? new Reply(404, "There are no trips today", null) : ApiServer.ok("", trips);
    }

    /** trips/StopNow/{DriverID}/{GroupID}: ends the group's trip that the driver drives. */
    Reply stop(Req r) {
        String[] ids = r.rest.split("/");
        JsonObject group = ids.length == 2 ? s.find("Groups", ids[1]) : null;
        JsonObject driver = group == null ? null : s.find("Users", ids[0]);
        if (driver == null || !ids[0].equals(Users.driverOf(group))) return new Reply(404, "There is no such trip", null);
        for (JsonObject trip : s.list("Trips"))
            if (trip.get("GroupID").getAsString().equals(ids[1])) trip.addProperty("TripStatusNo", 3);
        FirebaseDatabase.getInstance().getReference().child("Drivers").child(driver.get("FirebaseKey").getAsString())
                .child("Groups").child("group-" + ids[1]).child("ActiveTripNow").setValue(false);
        return ApiServer.ok("The trip has ended", null);
    }
}
