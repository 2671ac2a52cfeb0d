/*
 * The API stand-in's buses/* routes: the school's buses (data "Buses"), each with its colour as
 * six hex digits and at most one driver (DriverID, a user of RoleID 2); a driver drives one bus.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import apistub.ApiServer.Reply;
import apistub.ApiServer.Req;

class Buses {

    final ApiServer s;

    Buses(ApiServer s) {
        this.s = s;
        s.routes.put("GET buses/get", this::list);
        s.routes.put("POST buses/create", r -> save(r, null));
        s.routes.put("PUT buses/update", r -> save(r, s.find("Buses", r.f("ID"))));
        s.routes.put("DELETE buses/Delete/", this::delete);
    }

    /** The buses whose number holds the Name filter, newest first, with their driver's name; 404 for none. */
    Reply list(Req r) {
        JsonArray rows = new JsonArray();
        List<JsonObject> buses = s.list("Buses");
        Collections.reverse(buses);
        for (JsonObject bus : buses) {
            if (!bus.get("BusNo").getAsString().contains(r.q("Name"))) continue;
            JsonObject row = bus.deepCopy();
            String driver = Users.driverOf(bus);
            JsonObject user = driver == null ? null : s.find("Users", driver);
            row.addProperty("DriverName", user == null ? "" : ApiServer.name(user, r.lang));
            rows.add(row);
        }
        return rows.size() == 0 ? new Reply(404, "No buses", null) : ApiServer.ok("", rows);
    }

    /** Creates a bus (old is null) or updates one; 400 with the reason for a bad form. */
    Reply save(Req r, JsonObject old) {
        if (old == null && r.method.equals("PUT")) return ApiServer.bad("There is no such bus");
        for (String field : new String[]{"PlateNumber", "BusNo", "BusColor", "BusCompany"})
            if (r.f(field).trim().isEmpty()) return ApiServer.bad(field + " is required");
        if (!r.f("BusColor").matches("[0-9A-Fa-f]{6}")) return ApiServer.bad("BusColor must be six hex digits");
        JsonObject driver = s.find("Users", r.f("DriverID"));
        boolean none = r.f("DriverID").isEmpty() || r.f("DriverID").equals("-1");
        if (!none && (driver == null || !driver.get("RoleID").getAsString().equals("2")))
            return ApiServer.bad("There is no such driver");

        JsonObject bus = old;
        if (bus == null) {
            bus = new JsonObject();
            bus.addProperty("ID", s.nextId("Buses"));
            s.data.getAsJsonArray("Buses").add(bus);
        }
        for (String field : new String[]{"PlateNumber", "BusNo", "BusColor", "BusCompany"})
            bus.addProperty(field, r.f(field).trim());
        if (none) {
            bus.add("DriverID", null);
        } else {
            for (JsonObject other : s.list("Buses"))
                if (r.f("DriverID").equals(Users.driverOf(other))) other.add("DriverID", null);
            bus.addProperty("DriverID", Integer.parseInt(r.f("DriverID")));
        }
        return ApiServer.ok(old == null ? "Added" : "Saved", null);
    }

    Reply delete(Req r) {
        return s.remove("Buses", r.rest) ? ApiServer.ok("Deleted", null) : new Reply(404, "There is no such bus", null);
    }
}
