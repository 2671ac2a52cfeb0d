/*
 * The API stand-in's groups/v2/* routes: the school's groups, each with a driver (its DriverID, a
 * user of RoleID 2, whose bus is the bus of that driver), and their members (data "Members": a
 * student in a group with a trip type, 0 both trips, 1 to school, 2 home, and the days it is
 * absent). A student rides in one group, as the student form has it.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer.Reply;
import apistub.ApiServer.Req;

class Groups {

    static final List<String> DAYS = List.of("saturday", "sunday", "monday", "tuesday", "wednesday", "thursday");
    static final String[] TRIPS_EN = {"Both trips", "Trip to school", "Trip home"};
    static final String[] TRIPS_AR = {"الذهاب والعودة", "الذهاب إلى المدرسة", "العودة إلى البيت"};

    final ApiServer s;
    final Users users;

    Groups(ApiServer s, Users users) {
        this.s = s;
        this.users = users;
        s.routes.put("GET groups/v2/get", this::list);
        s.routes.put("POST groups/v2/create", r -> save(r, null));
        s.routes.put("PUT groups/v2/update", r -> save(r, s.find("Groups", r.f("ID"))));
        s.routes.put("DELETE groups/v2/Delete/", this::delete);
        s.routes.put("GET groups/v2/Details/", this::details);
        s.routes.put("GET groups/v2/getUsers", this::getUsers);
        s.routes.put("GET groups/v2/Options", r -> ApiServer.ok("", users.search(r, "3", r.q("FullName"), "Users")));
        s.routes.put("POST groups/v2/AppendUser", this::append);
        s.routes.put("DELETE groups/v2/DeleteUser", this::leave);
    }

    /** The memberships of a group, in the order they were made. */
    List<JsonObject> members(String group) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject member : s.list("Members"))
            if (member.get("GroupID").getAsString().equals(group)) found.add(member);
        return found;
    }

    /** A copy of the group with its driver's name, when it has a driver. */
    JsonObject withDriver(JsonObject group, Req r) {
        JsonObject copy = group.deepCopy();
        String driver = Users.driverOf(group);
        if (driver != null) copy.addProperty("DriverName", ApiServer.name(s.find("Users", driver), r.lang));
        return copy;
    }

    /** The groups whose name holds the text, newest first, with their driver and member count. */
    Reply list(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject group : s.list("Groups")) {
            if (!(group.get("Name").getAsString() + " " + group.get("NameEN").getAsString()).toLowerCase().contains(r.q("Name").toLowerCase()))
                continue;
            JsonObject row = withDriver(group, r);
            row.addProperty("TotalUsers", members(group.get("ID").getAsString()).size());
            rows.add(0, row);
        }
        JsonArray result = new JsonArray();
        rows.forEach(result::add);
        return rows.isEmpty() ? new Reply(404, "There are no groups", null) : ApiServer.ok("", result);
    }

    /** Creates a group (old is null) or updates one; 400 with the reason for a bad form. */
    Reply save(Req r, JsonObject old) {
        if (old == null && r.method.equals("PUT")) return ApiServer.bad("There is no such group");
        for (String field : new String[]{"Name", "NameEN"})
            if (r.f(field).trim().isEmpty()) return ApiServer.bad(field + " is required");
        JsonObject driver = s.find("Users", r.f("DriverID"));
        if (driver == null || !driver.get("RoleID").getAsString().equals("2")) return ApiServer.bad("Choose the group's driver");

        JsonObject group = old;
        if (group == null) {
            group = new JsonObject();
            group.addProperty("ID", s.nextId("Groups"));
            group.addProperty("InsertDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            s.data.getAsJsonArray("Groups").add(group);
        }
        group.addProperty("Name", r.f("Name").trim());
        group.addProperty("NameEN", r.f("NameEN").trim());
        group.addProperty("DriverID", driver.get("ID").getAsInt());
        return ApiServer.ok(old == null ? "Added" : "Saved", null);
    }

    /** Deletes a group and its memberships. */
    Reply delete(Req r) {
        if (!s.remove("Groups", r.rest)) return new Reply(404, "There is no such group", null);
        for (JsonObject member : s.list("Members"))
            if (member.get("GroupID").getAsString().equals(r.rest)) s.remove("Members", member.get("ID").getAsString());
        return ApiServer.ok("Deleted", null);
    }

    Reply details(Req r) {
        JsonObject group = s.find("Groups", r.rest);
        if (group == null) return new Reply(404, "There is no such group", null);
        JsonObject result = withDriver(group, r);
        String driver = Users.driverOf(group);
        result.addProperty("BusNo", "");
        for (JsonObject bus : s.list("Buses"))
            if (driver != null && driver.equals(Users.driverOf(bus))) result.add("BusNo", bus.get("BusNo"));
        return ApiServer.ok("", result);
    }

    /** The group's members, paged, with their trip type and absence days. */
    Reply getUsers(Req r) {
        if (s.find("Groups", r.q("GroupID")) == null) return new Reply(404, "There is no such group", null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject member : members(r.q("GroupID"))) {
            JsonObject user = s.find("Users", member.get("UserID").getAsString());
            int trips = member.get("TripsType").getAsInt();
            JsonObject row = new JsonObject();
            row.addProperty("ID", user.get("ID").getAsString());
            row.addProperty("FullName", ApiServer.name(user, r.lang));
            row.add("Address", user.get("Address"));
            row.add("ArrayDaysOfAbsence", member.get("ArrayDaysOfAbsence"));
            row.addProperty("TripsType", ("ar".equals(r.lang) ? TRIPS_AR : TRIPS_EN)[trips]);
            row.addProperty("TripsTypeId", trips);
            row.addProperty("DisplayOrder", String.valueOf(rows.size() + 1));
            row.addProperty("UserGroupID", member.get("ID").getAsString());
            rows.add(row);
        }
        return ApiServer.page(r, rows);
    }

    /**
     * Puts a student in the group (moving it from its present one) or, given UserGroupID, updates
     * that membership; either way with the trip type and absence days sent.
     */
    Reply append(Req r) {
        JsonObject group = s.find("Groups", r.f("GroupID"));
        if (group == null) return ApiServer.bad("There is no such group");
        JsonObject user = s.find("Users", r.f("UserID"));
        if (user == null || !user.get("RoleID").getAsString().equals("3")) return ApiServer.bad("Choose a student");
        if (!r.f("TripsType").matches("[012]")) return ApiServer.bad("Choose the trip type");
        for (String day : r.all("ArrayDaysOfAbsence"))
            if (!DAYS.contains(day)) return ApiServer.bad(day + " is not a school day");

        JsonObject member = null;
        if (!r.f("UserGroupID").isEmpty()) {
            member = s.find("Members", r.f("UserGroupID"));
            if (member == null || !member.get("UserID").getAsString().equals(r.f("UserID"))
                    || !member.get("GroupID").getAsString().equals(r.f("GroupID")))
                return ApiServer.bad("There is no such member");
        } else {
            for (JsonObject m : s.list("Members"))
                if (m.get("UserID").getAsString().equals(r.f("UserID"))) member = m;
            if (member != null && member.get("GroupID").getAsString().equals(r.f("GroupID")))
                return ApiServer.bad(ApiServer.name(user, r.lang) + " is already in this group");
            if (member == null) {
                member = new JsonObject();
                member.addProperty("ID", s.nextId("Members"));
                member.add("UserID", user.get("ID"));
                s.data.getAsJsonArray("Members").add(member);
            }
            member.add("GroupID", group.get("ID"));
        }
        member.addProperty("TripsType", Integer.parseInt(r.f("TripsType")));
        JsonArray days = new JsonArray();
        r.all("ArrayDaysOfAbsence").forEach(days::add);
        member.add("ArrayDaysOfAbsence", days);
        return ApiServer.ok(r.f("UserGroupID").isEmpty() ? "Added" : "Saved", null);
    }

    /** Takes a student out of a group. */
    Reply leave(Req r) {
        for (JsonObject member : members(r.q("_GroupID")))
            if (member.get("UserID").getAsString().equals(r.q("_UserID"))) {
                s.remove("Members", member.get("ID").getAsString());
                return ApiServer.ok("Removed", null);
            }
        return new Reply(404, "There is no such member", null);
    }
}
