/*
 * The API stand-in's users/v2/* routes: the school's students (RoleID 3), drivers (2) and parents
 * (7). A student's group is its membership (data "Members"), a driver's groups and bus are those
 * whose DriverID is the driver, and a parent keeps its children's IDs under "Childs".
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer.Reply;
import apistub.ApiServer.Req;

class Users {

    final ApiServer s;

    Users(ApiServer s) {
        this.s = s;
        s.routes.put("GET users/v2/get", this::list);
        s.routes.put("POST users/v2/create", r -> save(r, null));
        s.routes.put("PUT users/v2/update", r -> save(r, s.find("Users", r.f("ID"))));
        s.routes.put("DELETE users/v2/Delete/", this::delete);
        s.routes.put("GET users/v2/Details/", this::details);
        s.routes.put("GET users/v2/Family/", this::family);
        s.routes.put("GET users/v2/Trips/History", this::history);
        s.routes.put("GET users/v2/Options", r -> r.query.containsKey("StudentName")
                ? ApiServer.ok("", search(r, "3", r.q("StudentName"), "Students")) : ApiServer.ok("", s.lookups(r, "Groups", "Buses")));
    }

    /** The users of a role whose Arabic or English name holds the text, newest first. */
    List<JsonObject> users(String role, String text) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : s.list("Users"))
            if (user.get("RoleID").getAsString().equals(role)
                    && (user.get("FullNameAr").getAsString().toLowerCase().contains(text.toLowerCase())
                    || user.get("FullNameEn").getAsString().toLowerCase().contains(text.toLowerCase())))
                found.add(0, user);
        return found;
    }

    /** {"<list>": [{"ID", "Name"}]}: the users of a role whose name holds the text. */
    JsonObject search(Req r, String role, String text, String list) {
        JsonArray items = new JsonArray();
        for (JsonObject user : users(role, text)) items.add(ApiServer.item(user.get("ID"), ApiServer.name(user, r.lang)));
        JsonObject result = new JsonObject();
        result.add(list, items);
        return result;
    }

    /** The group a student belongs to (its first membership), or null. */
    JsonObject group(JsonObject student) {
        for (JsonObject member : s.list("Members"))
            if (member.get("UserID").getAsString().equals(student.get("ID").getAsString()))
                return s.find("Groups", member.get("GroupID").getAsString());
        return null;
    }

    Reply list(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : users(r.q("RoleID"), r.q("FullName"))) {
            JsonObject group = group(user);
            JsonObject row = new JsonObject();
            row.addProperty("ID", user.get("ID").getAsString());
            row.addProperty("FullName", ApiServer.name(user, r.lang));
            row.addProperty("GroupName", group == null ? "" : group.get("Name").getAsString());
            row.add("Address", user.get("Address"));
            row.add("Picture", user.get("Picture"));
            rows.add(row);
        }
        return ApiServer.page(r, rows);
    }

    /** Creates a user (old is null) or updates one; 400 with the reason for a bad form. */
    Reply save(Req r, JsonObject old) {
        if (old == null && r.method.equals("PUT")) return ApiServer.bad("There is no such user");
        for (String field : new String[]{"UserName", "FullNameAr", "FullNameEn", "Email", "Mobile"})
            if (r.f(field).trim().isEmpty()) return ApiServer.bad(field + " is required");
        if (old == null && r.f("Password").length() < 6)
            return ApiServer.bad("The password must be at least 6 characters");
        for (JsonObject user : s.list("Users"))
            if (user.get("UserName").getAsString().equalsIgnoreCase(r.f("UserName").trim()) && user != old)
                return ApiServer.bad("The user name " + r.f("UserName").trim() + " is taken");

        JsonObject user = old;
        if (user == null) {
            user = new JsonObject();
            user.addProperty("ID", s.nextId("Users"));
            user.addProperty("RoleID", r.f("RoleID"));
            String kind = r.f("RoleID").equals("2") ? "driver-" : r.f("RoleID").equals("7") ? "parent-" : "student-";
            user.addProperty("FirebaseKey", kind + user.get("ID").getAsString());
            user.addProperty("Picture", "");
            s.data.getAsJsonArray("Users").add(user);
        }
        user.addProperty("UserName", r.f("UserName").trim());
        if (!r.f("Password").isEmpty()) user.addProperty("Password", r.f("Password"));
        for (String field : new String[]{"FullNameAr", "FullNameEn", "Email", "Mobile", "Address", "Related"})
            user.addProperty(field, r.f(field));
        user.addProperty("Regin", r.f("Regin").isEmpty() ? 0 : Integer.parseInt(r.f("Regin")));
        user.addProperty("Picture", s.picture(r.f("Picture"), user.get("Picture").getAsString()));
        String id = user.get("ID").getAsString();
        switch (user.get("RoleID").getAsString()) {
            case "3":
                join(id, r.f("GroupID"));
                break;
            case "2":
                for (JsonObject group : s.list("Groups"))
                    if (r.all("Groups").contains(group.get("ID").getAsString())) group.addProperty("DriverID", Integer.parseInt(id));
                    else if (id.equals(driverOf(group))) group.add("DriverID", null);
                for (JsonObject bus : s.list("Buses"))
                    if (bus.get("ID").getAsString().equals(r.f("BusID"))) bus.addProperty("DriverID", Integer.parseInt(id));
                    else if (id.equals(driverOf(bus))) bus.add("DriverID", null);
                break;
            case "7":
                JsonArray childs = new JsonArray();
                for (String child : r.all("Childs")) childs.add(Integer.parseInt(child));
                user.add("Childs", childs);
                break;
        }
        return ApiServer.ok(old == null ? "Added" : "Saved", null);
    }

    /** The DriverID of a group or bus as a String, or null when it has none. */
    static String driverOf(JsonObject item) {
        JsonElement driver = item.get("DriverID");
        return driver == null || driver.isJsonNull() ? null : driver.getAsString();
    }

    /** Puts a student in the given group, in place of its present one ("" or "0": in none). */
    void join(String student, String groupId) {
        JsonObject member = null;
        for (JsonObject m : s.list("Members"))
            if (m.get("UserID").getAsString().equals(student)) member = m;
        boolean none = groupId.isEmpty() || s.find("Groups", groupId) == null;
        if (member != null && none) {
            s.remove("Members", member.get("ID").getAsString());
        } else if (member == null && !none) {
            member = new JsonObject();
            member.addProperty("ID", s.nextId("Members"));
            member.addProperty("UserID", Integer.parseInt(student));
            member.addProperty("TripsType", 0);
            member.add("ArrayDaysOfAbsence", new JsonArray());
            s.data.getAsJsonArray("Members").add(member);
        }
        if (!none) member.addProperty("GroupID", Integer.parseInt(groupId));
    }

    Reply delete(Req r) {
        JsonObject user = s.find("Users", r.rest);
        if (user == null || user.get("RoleID").getAsString().equals("1")) return new Reply(404, "There is no such user", null);
        s.remove("Users", r.rest);
        join(r.rest, "");
        for (JsonObject parent : s.list("Users"))
            if (parent.has("Childs")) parent.getAsJsonArray("Childs").remove(new JsonPrimitive(Integer.parseInt(r.rest)));
        for (String list : new String[]{"Groups", "Buses"})
            for (JsonObject item : s.list(list))
                if (r.rest.equals(driverOf(item))) item.add("DriverID", null);
        return ApiServer.ok("Deleted", null);
    }

    Reply details(Req r) {
        JsonObject user = s.find("Users", r.rest);
        if (user == null) return new Reply(404, "There is no such user", null);
        JsonObject result = new JsonObject();
        for (String field : new String[]{"UserName", "FullNameAr", "FullNameEn", "Email", "Mobile", "Address", "Picture", "Regin", "RoleID"})
            result.add(field, user.get(field));
        result.addProperty("ReginText", s.lookupName("Cities", user.get("Regin")));
        JsonObject group = group(user);
        result.addProperty("GroupID", group == null ? 0 : group.get("ID").getAsInt());
        result.addProperty("GroupName", group == null ? "" : group.get("Name").getAsString());
        JsonArray groups = new JsonArray();
        for (JsonObject g : s.list("Groups"))
            if (r.rest.equals(driverOf(g))) groups.add(ApiServer.item(g.get("ID"), g.get("Name").getAsString()));
        result.add("Groups", groups);
        result.addProperty("BusID", 0);
        result.addProperty("BusNO", "");
        for (JsonObject bus : s.list("Buses"))
            if (r.rest.equals(driverOf(bus))) {
                result.add("BusID", bus.get("ID"));
                result.add("BusNO", bus.get("BusNo"));
            }
        String related = user.has("Related") ? user.get("Related").getAsString() : "";
        result.addProperty("Related", related);
        result.addProperty("RelatedText", s.lookupName("Related", related.isEmpty() ? null : user.get("Related")));
        JsonArray childs = new JsonArray();
        if (user.has("Childs"))
            for (JsonElement child : user.getAsJsonArray("Childs"))
                childs.add(ApiServer.item(child, ApiServer.name(s.find("Users", child.getAsString()), r.lang)));
        result.add("Childs", childs);
        return ApiServer.ok("", result);
    }

    /** A student's parents with their relation, or a parent's children with the school's name. */
    Reply family(Req r) {
        JsonObject user = s.find("Users", r.rest);
        if (user == null) return new Reply(404, "There is no such user", null);
        JsonArray family = new JsonArray();
        for (JsonObject other : s.list("Users")) {
            boolean parent = other.has("Childs") && other.getAsJsonArray("Childs").contains(user.get("ID"));
            boolean child = user.has("Childs") && user.getAsJsonArray("Childs").contains(other.get("ID"));
            if (!parent && !child) continue;
            JsonObject row = new JsonObject();
            for (String field : new String[]{"FullNameAr", "FullNameEn", "Mobile", "Picture"}) row.add(field, other.get(field));
            row.addProperty("Related", parent ? s.lookupName("Related", other.get("Related")) : "");
            row.add("ShoolOrCompanyName", s.data.get("SchoolName"));
            family.add(row);
        }
        return ApiServer.ok("", family);
    }

    /** The finished trips of a student, newest first, paged (trips are the drivers' app's). */
    Reply history(Req r) {
        List<JsonObject> trips = new ArrayList<>();
        for (JsonObject trip : s.list("History"))
            if (trip.get("UserID").getAsString().equals(r.q("_UserID"))) trips.add(0, trip);
        return ApiServer.page(r, trips);
    }
}
