/*
 * The API stand-in's chat/* routes: a group's contacts of one kind, each with the Realtime
 * Database paths of its conversation with the school, and the push a sent message asks for (the
 * backend would send it to the contact's devices; here it is kept under "Pushes").
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer.Reply;
import apistub.ApiServer.Req;

class Chats {

    /** The sender type of the school's own messages; the other side writes 2. */
    static final int SCHOOL = 1;

    final ApiServer s;

    Chats(ApiServer s) {
        this.s = s;
        s.routes.put("GET chat/SchoolOrCompany/Contacts/", this::contacts);
        s.routes.put("GET chat/PushNotify/", this::push);
    }

    /** The group's driver, its students, or its students' parents. */
    List<JsonObject> members(String group, String kind) {
        List<JsonObject> found = new ArrayList<>();
        JsonObject g = s.find("Groups", group);
        if (g == null) return found;
        List<JsonElement> students = new ArrayList<>();
        for (JsonObject member : s.list("Members"))
            if (member.get("GroupID").getAsString().equals(group)) students.add(member.get("UserID"));
        for (JsonObject user : s.list("Users")) {
            boolean parent = false;
            if (user.has("Childs"))
                for (JsonElement child : students) parent |= user.getAsJsonArray("Childs").contains(child);
            if (kind.equals("driver") ? user.get("ID").getAsString().equals(Users.driverOf(g))
                    : kind.equals("students") ? students.contains(user.get("ID")) : kind.equals("parent") && parent)
                found.add(user);
        }
        return found;
    }

    Reply contacts(Req r) {
        JsonArray data = new JsonArray();
        String school = r.user.get("FirebaseKey").getAsString();
        for (JsonObject user : members(r.q("GroupId"), r.rest)) {
            String chat = "Chats/" + school + "_" + user.get("FirebaseKey").getAsString() + "/";
            JsonObject contact = new JsonObject();
            contact.addProperty("ID", user.get("ID").getAsString());
            contact.addProperty("FullName", ApiServer.name(user, r.lang));
            contact.add("Picture", user.get("Picture"));
            contact.add("FirebaseUserKey", user.get("FirebaseKey"));
            contact.addProperty("ToSendMessage", chat + "Messages");
            contact.addProperty("ToRestUnreadMessage", chat + "UnreadSchool");
            contact.addProperty("ToUpdateUnreadMessage", chat + "UnreadUser");
            contact.addProperty("ToUpdateLastModify", chat + "LastModify");
            contact.addProperty("TypeSender", SCHOOL);
            data.add(contact);
        }
        JsonObject result = new JsonObject();
        result.add("Data", data);
        return ApiServer.ok("", result);
    }

    Reply push(Req r) {
        String[] parts = r.rest.split("/", 2);
        if (parts.length < 2 || parts[1].isEmpty()) return ApiServer.bad("The message is empty");
        JsonObject push = new JsonObject();
        push.addProperty("To", URLDecoder.decode(parts[0], StandardCharsets.UTF_8));
        push.addProperty("Message", URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        if (!s.data.has("Pushes")) s.data.add("Pushes", new JsonArray());
        s.data.getAsJsonArray("Pushes").add(push);
        return ApiServer.ok("", null);
    }
}
