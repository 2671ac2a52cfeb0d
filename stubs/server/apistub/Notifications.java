/*
 * The API stand-in's nofifications/* routes (spelled as the app spells them): the notifications the
 * school sent (data "Notifications": {ID, Title, Body, UserType, ToUsers, InsertDate}), each to the
 * chosen users of one user type, or to every user of that type when none was chosen. Pushing it
 * to the recipients' devices is the backend's part and not stood in for.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer.Reply;
import apistub.ApiServer.Req;

class Notifications {

    final ApiServer s;

    Notifications(ApiServer s) {
        this.s = s;
        s.routes.put("GET nofifications/get", this::list);
        // With UserType and FullName it searches that type's users; bare, it is the UserType list.
        s.routes.put("GET nofifications/Options", r -> r.query.containsKey("FullName") || r.query.containsKey("UserType")
                ? ApiServer.ok("", s.users.search(r, r.q("UserType"), r.q("FullName"), "Users"))
                : ApiServer.ok("", s.lookups(r, "UserType")));
        s.routes.put("POST nofifications/create", this::create);
        s.routes.put("DELETE nofifications/Delete/", r -> s.remove("Notifications", r.rest)
                ? ApiServer.ok("Deleted", null) : new Reply(404, "There is no such notification", null));
    }

    /** The notifications whose title holds the text, newest first; ToUser names the recipients. */
    Reply list(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sent : s.list("Notifications")) {
            if (!sent.get("Title").getAsString().toLowerCase().contains(r.q("title").toLowerCase())) continue;
            List<String> names = new ArrayList<>();
            for (JsonObject user : s.list("Users"))
                if (sent.getAsJsonArray("ToUsers").contains(user.get("ID"))) names.add(ApiServer.name(user, r.lang));
            JsonObject row = new JsonObject();
            for (String field : new String[]{"ID", "Title", "Body", "InsertDate"}) row.add(field, sent.get(field));
            row.addProperty("ToUser", names.isEmpty() ? s.lookupName("UserType", sent.get("UserType")) : String.join(", ", names));
            rows.add(0, row);
        }
        return ApiServer.page(r, rows);
    }

    /** Sends a notification; 400 with the reason for a bad form. */
    Reply create(Req r) {
        if (r.f("Title").trim().isEmpty() || r.f("Body").trim().isEmpty()) return ApiServer.bad("The title and the message are required");
        if (s.find("UserType", r.f("UserType")) == null) return ApiServer.bad("Choose who receives the notification");
        JsonArray to = new JsonArray();
        for (String id : r.all("ToUsers")) {
            JsonObject user = s.find("Users", id);
            if (user == null || !user.get("RoleID").getAsString().equals(r.f("UserType")))
                return ApiServer.bad("A recipient is not one of the chosen user type");
            to.add(new JsonPrimitive(Integer.parseInt(id)));
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("ID", s.nextId("Notifications"));
        sent.addProperty("Title", r.f("Title").trim());
        sent.addProperty("Body", r.f("Body").trim());
        sent.addProperty("UserType", Integer.parseInt(r.f("UserType")));
        sent.add("ToUsers", to);
        sent.addProperty("InsertDate", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        s.data.getAsJsonArray("Notifications").add(sent);
        return ApiServer.ok("Sent", null);
    }
}
