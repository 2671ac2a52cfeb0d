/*
 * The API stand-in's ads/* routes: the school's ads (data "Ads") with a title, a body (each also in
 * English) and a picture kept as sent in Base64 and served back at an absolute URL ("" for none).
 */
package apistub;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;

import apistub.ApiServer.Reply;
import apistub.ApiServer.Req;

class Ads {

    final ApiServer s;

    Ads(ApiServer s) {
        this.s = s;
        s.routes.put("GET ads/get", this::list);
        s.routes.put("GET ads/Details/", this::details);
        s.routes.put("POST ads/create", r -> save(r, null));
        s.routes.put("PUT ads/update", r -> save(r, s.find("Ads", r.f("ID"))));
        s.routes.put("DELETE ads/Delete/", this::delete);
    }

    /** The ads whose title holds the title filter, newest first, paged. */
    Reply list(Req r) {
        List<JsonObject> ads = s.list("Ads");
        Collections.reverse(ads);
        ads.removeIf(ad -> !ad.get("Title").getAsString().contains(r.q("title")));
        return ApiServer.page(r, ads);
    }

    Reply details(Req r) {
        JsonObject ad = s.find("Ads", r.rest);
        return ad == null ? new Reply(404, "There is no such ad", null) : ApiServer.ok("", ad);
    }

    /** Creates an ad (old is null) or updates one; an update without a new picture keeps the old one. */
    Reply save(Req r, JsonObject old) {
        if (old == null && r.method.equals("PUT")) return ApiServer.bad("There is no such ad");
        for (String field : new String[]{"Title", "Body"})
            if (r.f(field).trim().isEmpty()) return ApiServer.bad(field + " is required");

        JsonObject ad = old;
        if (ad == null) {
            ad = new JsonObject();
            ad.addProperty("ID", s.nextId("Ads"));
            ad.addProperty("Picture", "");
            ad.addProperty("InsertDate", LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            s.data.getAsJsonArray("Ads").add(ad);
        }
        for (String field : new String[]{"Title", "TitleEN", "Body", "BodyEN"})
            ad.addProperty(field, r.f(field).trim());
        ad.addProperty("Picture", s.picture(r.f("Picture"), ad.get("Picture").getAsString()));
        return ApiServer.ok(old == null ? "Added" : "Saved", null);
    }

    Reply delete(Req r) {
        return s.remove("Ads", r.rest) ? ApiServer.ok("Deleted", null) : new Reply(404, "There is no such ad", null);
    }
}
