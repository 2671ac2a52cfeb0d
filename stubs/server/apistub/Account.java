/*
 * The API stand-in's account/* routes beyond the login and the lookup lists: the school's social
 * media links (data "SocialMedia"), read and saved whole.
 */
package apistub;

import com.google.gson.JsonObject;

import apistub.ApiServer.Reply;
import apistub.ApiServer.Req;

class Account {

    static final String[] LINKS = {"Facebook", "Twitter", "Instagram", "Whatsapp", "Telegram", "Snapchat", "LinkedIn", "YouTube"};

    final ApiServer s;

    Account(ApiServer s) {
        this.s = s;
        s.routes.put("GET account/socialmedia", r -> ApiServer.ok("", s.data.getAsJsonObject("SocialMedia").deepCopy()));
        s.routes.put("POST account/socialmedia", this::save);
    }

    /** Keeps each of the eight links as sent, trimmed; one left out of the form stays as it was. */
    Reply save(Req r) {
        JsonObject links = s.data.getAsJsonObject("SocialMedia");
        for (String link : LINKS)
            if (r.form.containsKey(link)) links.addProperty(link, r.f(link).trim());
        return ApiServer.ok("Saved", null);
    }
}
