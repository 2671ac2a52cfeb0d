/*
 * The API stand-in's Absence/* routes: a student's absence over a range of days for one trip type
 * or both (data "Absences": {ID, UserID, FromDate, ToDate, Notes, TripType, InsertDate}). Rows
 * carry the dates as the app sends them (yyyy-MM-dd) and as dd/MM/yyyy twins, and are Finished
 * once their last day has passed.
 */
package apistub;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer.Reply;
import apistub.ApiServer.Req;

class Absences {

    static final String[] TRIP_TYPES = {"Both trips", "Trip to school", "Trip home"};
    static final String[] TRIP_TYPES_AR = {"الرحلتان", "رحلة الذهاب", "رحلة العودة"};
    static final DateTimeFormatter CUSTOM = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    final ApiServer s;

    Absences(ApiServer s) {
        this.s = s;
        s.routes.put("GET Absence/All", this::list);
        s.routes.put("GET Absence/Options", r -> ApiServer.ok("", s.users.search(r, "3", r.q("FullName"), "Users")));
        s.routes.put("POST Absence/Add", r -> save(r, null));
        s.routes.put("POST Absence/Update", r -> {
            JsonObject old = s.find("Absences", r.f("ID"));
            return old == null ? ApiServer.bad("There is no such absence") : save(r, old);
        });
        s.routes.put("GET Absence/Remove/", r -> s.remove("Absences", r.rest)
                ? ApiServer.ok("Deleted", null) : new Reply(404, "There is no such absence", null));
    }

    /** The absences, newest first, of one student when _UserID is given. */
    Reply list(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject absence : s.list("Absences")) {
            if (!r.q("_UserID").isEmpty() && !absence.get("UserID").getAsString().equals(r.q("_UserID"))) continue;
            JsonObject student = s.find("Users", absence.get("UserID").getAsString());
            LocalDate from = LocalDate.parse(absence.get("FromDate").getAsString());
            LocalDate to = LocalDate.parse(absence.get("ToDate").getAsString());
            int type = absence.get("TripType").getAsInt();
            JsonObject row = new JsonObject();
            row.add("ID", absence.get("ID"));
            row.add("UserID", absence.get("UserID"));
            row.addProperty("FullName", student == null ? "" : ApiServer.name(student, r.lang));
            row.addProperty("FromDate", from.toString());
            row.addProperty("FromDateCustomFormat", from.format(CUSTOM));
            row.addProperty("ToDate", to.toString());
            row.addProperty("ToDateCustomFormat", to.format(CUSTOM));
            row.add("Notes", absence.get("Notes"));
            row.add("InsertDate", absence.get("InsertDate"));
            row.addProperty("TripTypeId", type);
            row.addProperty("TripType", ("ar".equals(r.lang) ? TRIP_TYPES_AR : TRIP_TYPES)[type]);
            row.addProperty("Finished", to.isBefore(LocalDate.now()));
            rows.add(0, row);
        }
        return ApiServer.page(r, rows);
    }

    /** Adds an absence (old is null) or updates one; 400 with the reason for a bad form. */
    Reply save(Req r, JsonObject old) {
        JsonObject student = s.find("Users", r.f("_UserID"));
        if (student == null || !student.get("RoleID").getAsString().equals("3")) return ApiServer.bad("Choose a student");
        LocalDate from, to;
        try {
            from = LocalDate.parse(r.f("FromDate"));
            to = LocalDate.parse(r.f("ToDate"));
        } catch (DateTimeParseException e) {
            return ApiServer.bad("FromDate and ToDate are required, as yyyy-MM-dd");
        }
        if (to.isBefore(from)) return ApiServer.bad("The absence can't end before it starts");
        if (r.f("Notes").trim().isEmpty()) return ApiServer.bad("Notes are required");
        if (!r.f("TripType").matches("[012]")) return ApiServer.bad("The trip type is 0, 1 or 2");

        JsonObject absence = old;
        if (absence == null) {
            absence = new JsonObject();
            absence.addProperty("ID", s.nextId("Absences"));
            absence.addProperty("InsertDate", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
            s.data.getAsJsonArray("Absences").add(absence);
        }
        absence.addProperty("UserID", Integer.parseInt(r.f("_UserID")));
        absence.addProperty("FromDate", from.toString());
        absence.addProperty("ToDate", to.toString());
        absence.addProperty("Notes", r.f("Notes").trim());
        absence.addProperty("TripType", Integer.parseInt(r.f("TripType")));
        return ApiServer.ok(old == null ? "Added" : "Saved", null);
    }
}
