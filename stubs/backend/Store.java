// Stand-in for the app's backend (the PlayToFeet server): the state it keeps in memory and the seed it starts from.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.ISODateTimeFormat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import edu.misania.tachl.mobileCMS.services.ApiClient;

/**
 * Everything the server knows, loaded from seed.json and changed only by requests. Fields named
 * like the wire keys are read from and written to JSON; transient fields are the server's own.
 * Callers hold the server's lock.
 */
final class Store {
    static final Gson GSON = ApiClient.gson();

    static class User {
        String Id, Email, Password, FirstName, LastName;
        boolean EmailConfirmed;
        int BaselineCalories, BaselineHydration, BaselineSleep, BaselineHr;
        JsonObject Biometrics;
        transient List<JsonObject> deviceTokens = new ArrayList<>(), logins = new ArrayList<>();

        String name() {
            return FirstName + " " + LastName;
        }
    }

    static class Member {
        String UserId, PolarAccessToken, PolarUserId, TeamSnapAccessToken;
        int PlayerId;
        boolean IsPlayer, IsCoach;
        Boolean IsPlayerActive, IsCoachActive;
    }

    static class Team {
        int TeamId, LeagueId, GenderId;
        String Name, PolarClientId, PolarClientSecret, TeamSnapClientId, TeamSnapClientSecret;
        List<Member> Members = new ArrayList<>();

        Member member(String userId) {
            for (Member m : Members) if (m.UserId.equals(userId)) return m;
            return null;
        }
    }

    static class Invite {
        int PlayerInviteId, TeamId, CoachId;
        String UserId, CustomMessage;
        Boolean IsAccepted;
        DateTime ClosedDateUTC;
        String ClosedDateDTO, ClosedDateCTZ;
    }

    /** A food log entry: a food table serving times Servings, or outside Calories when IsExternal. */
    static class Food {
        int FoodIntakeMeasurementId, FoodId, ServingId, Calories;
        double Servings;
        DateTime DateUTC;
        String DateDTO, DateCTZ, FoodName;
        boolean IsExternal;
        transient String user;
    }

    /** Water (FluidOunces), sleep (Minutes), steps (Steps) or a heart-rate reading (BPM). */
    static class Reading {
        double FluidOunces, BPM;
        int Minutes, Steps;
        DateTime DateUTC;
        String DateDTO, DateCTZ;
        boolean IsExternal;
        transient String user;
        transient int session;
    }

    static class Session {
        int id;
        String user;
        DateTime start, end;
    }

    static class Descriptor {
        int InjuryReportDescriptorId, InjuryReportId, InjuryDescriptorId;
        boolean isSelected;
        String Name;
    }

    static class Injury {
        int InjuryReportId, PainLevel, AreaId, MenuItemId;
        DateTime DateUTC;
        String DateDTO, DateCTZ, ItemText, Coordinates;
        List<Descriptor> InjuryReportDescriptors = new ArrayList<>();
        transient String user;
    }

    static class Evaluation {
        int EvaluationId, CriteriaId, Rating;
        String CriteriaName, Comment;
        Date DateUTC;
        transient String user;
    }

    static class Message {
        int id;
        String from, text, dto, ctz;
        DateTime utc;
    }

    static class Participant {
        DateTime joined;
        int lastRead;
    }

    static class Conversation {
        int id, teamId;
        String createdBy;
        boolean locked, deleted;
        List<Message> messages = new ArrayList<>();
        Map<String, Participant> participants = new LinkedHashMap<>();

        DateTime lastActivity() {
            return messages.isEmpty() ? participants.get(createdBy).joined : messages.get(messages.size() - 1).utc;
        }
    }

    static class Grant {
        String user;
        DateTime expires;
    }

    List<User> users = new ArrayList<>();
    List<Team> teams = new ArrayList<>();
    List<Invite> invites = new ArrayList<>();
    JsonArray foods;
    Map<Integer, JsonObject> items = new HashMap<>();
    Map<Integer, Integer> nextItems = new HashMap<>();
    Map<Integer, JsonObject> appVersions = new HashMap<>();
    Map<Integer, String> injuryDescriptors = new HashMap<>();
    Map<String, String> clients = new HashMap<>();
    List<Food> foodLog = new ArrayList<>();
    List<Reading> water = new ArrayList<>(), sleep = new ArrayList<>(), steps = new ArrayList<>(), heartRates = new ArrayList<>();
    List<Session> sessions = new ArrayList<>();
    List<Injury> injuries = new ArrayList<>();
    List<Evaluation> evaluations = new ArrayList<>();
    List<Conversation> conversations = new ArrayList<>();
    List<JsonObject> crashes = new ArrayList<>();
    Map<String, Grant> grants = new HashMap<>();
    private int lastId = 1000;

    int newId() {
        return ++lastId;
    }

    /** Reads stubs/backend/seed.json from the working directory, else backend/seed.json from the class path. */
    static Store load() throws IOException {
        File file = new File("stubs/backend/seed.json");
        InputStream in = file.isFile() ? Files.newInputStream(file.toPath()) : Store.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found: run from the project directory");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Store store = new Store();
            store.seed(new JsonParser().parse(reader).getAsJsonObject());
            return store;
        }
    }

    private void seed(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("Clients")) {
            clients.put(e.getAsJsonObject().get("ClientId").getAsString(), e.getAsJsonObject().get("ClientSecret").getAsString());
        }
        users = list(seed.get("Users"), new TypeToken<List<User>>() {});
        teams = list(seed.get("Teams"), new TypeToken<List<Team>>() {});
        invites = list(seed.get("Invites"), new TypeToken<List<Invite>>() {});
        foods = seed.getAsJsonArray("Foods");
        for (JsonElement e : seed.getAsJsonArray("Items")) items.put(e.getAsJsonObject().get("ItemId").getAsInt(), e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("NextItems").entrySet()) nextItems.put(Integer.valueOf(e.getKey()), e.getValue().getAsInt());
        for (JsonElement e : seed.getAsJsonArray("AppVersions")) appVersions.put(e.getAsJsonObject().get("AppId").getAsInt(), e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("InjuryDescriptors").entrySet()) injuryDescriptors.put(Integer.valueOf(e.getKey()), e.getValue().getAsString());
        // History entries are dated "DaysAgo" days before today at the local "Time".
        for (Map.Entry<String, JsonElement> byUser : seed.getAsJsonObject("History").entrySet()) {
            String user = byUser.getKey();
            JsonObject history = byUser.getValue().getAsJsonObject();
            for (Food f : list(dated(history.get("Food")), new TypeToken<List<Food>>() {})) addFood(user, f);
            addReadings(user, water, dated(history.get("Water")));
            addReadings(user, sleep, dated(history.get("Sleep")));
            addReadings(user, steps, dated(history.get("Steps")));
            addReadings(user, heartRates, dated(history.get("HeartRate")));
            for (Injury i : list(dated(history.get("InjuryReports")), new TypeToken<List<Injury>>() {})) addInjury(user, i);
        }
        for (JsonElement e : dated(seed.get("Evaluations"))) {
            Evaluation ev = GSON.fromJson(e, Evaluation.class);
            ev.user = e.getAsJsonObject().get("UserId").getAsString();
            ev.EvaluationId = newId();
            evaluations.add(ev);
        }
        for (JsonElement e : seed.getAsJsonArray("Conversations")) {
            JsonObject c = e.getAsJsonObject();
            Conversation conversation = new Conversation();
            conversation.id = newId();
            conversation.teamId = c.get("TeamId").getAsInt();
            conversation.createdBy = c.get("CreatedBy").getAsString();
            DateTime joined = at(c.get("DaysAgo").getAsInt(), "08:00");
            for (JsonElement p : c.getAsJsonArray("Participants")) {
                Participant participant = new Participant();
                participant.joined = joined;
                conversation.participants.put(p.getAsString(), participant);
            }
            for (JsonElement m : dated(c.get("Messages"))) {
                JsonObject o = m.getAsJsonObject();
                addMessage(conversation, o.get("From").getAsString(), o.get("Text").getAsString(),
                        GSON.fromJson(o.get("DateUTC"), DateTime.class), o.get("DateDTO").getAsString(), o.get("DateCTZ").getAsString());
            }
            // "Unread": participants who have not read the last n messages.
            for (Map.Entry<String, JsonElement> u : c.getAsJsonObject("Unread").entrySet()) {
                List<Message> messages = conversation.messages;
                int read = messages.size() - u.getValue().getAsInt();
                conversation.participants.get(u.getKey()).lastRead = read > 0 ? messages.get(read - 1).id : 0;
            }
            conversations.add(conversation);
        }
    }

    private static <T> List<T> list(JsonElement json, TypeToken<List<T>> type) {
        return json == null ? new ArrayList<T>() : GSON.<List<T>>fromJson(json, type.getType());
    }

    private void addReadings(String user, List<Reading> to, JsonArray json) {
        for (Reading r : list(json, new TypeToken<List<Reading>>() {})) {
            r.user = user;
            to.add(r);
        }
    }

    /** Adds DateUTC, DateDTO and DateCTZ to each entry that has DaysAgo and Time. */
    private static JsonArray dated(JsonElement json) {
        JsonArray array = json == null ? new JsonArray() : json.getAsJsonArray();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("DaysAgo")) {
                DateTime local = at(o.get("DaysAgo").getAsInt(), o.get("Time").getAsString());
                o.add("DateUTC", GSON.toJsonTree(local.withZone(DateTimeZone.UTC)));
                o.addProperty("DateDTO", dto(local));
                o.addProperty("DateCTZ", TimeZone.getDefault().getID());
            }
        }
        return array;
    }

    static DateTime at(int daysAgo, String time) {
        return LocalDate.now().minusDays(daysAgo).toDateTime(LocalTime.parse(time));
    }

    /** A DateTimeOffset text: the local time with its offset, in ISO-8601. */
    static String dto(DateTime time) {
        return ISODateTimeFormat.dateTime().print(time.withZone(DateTimeZone.getDefault()));
    }

    static DateTime nowUtc() {
        return DateTime.now(DateTimeZone.UTC);
    }

    /** The local calendar day of an instant. */
    static LocalDate day(DateTime utc) {
        return utc.withZone(DateTimeZone.getDefault()).toLocalDate();
    }

    User userByEmail(String email) {
        for (User u : users) if (u.Email.equalsIgnoreCase(email)) return u;
        return null;
    }

    User user(String id) {
        for (User u : users) if (u.Id.equals(id)) return u;
        return null;
    }

    Team team(int id) {
        for (Team t : teams) if (t.TeamId == id) return t;
        return null;
    }

    List<Team> teamsOf(String user) {
        List<Team> result = new ArrayList<>();
        for (Team t : teams) if (t.member(user) != null) result.add(t);
        return result;
    }

    JsonObject food(int foodId) {
        for (JsonElement e : foods) if (e.getAsJsonObject().get("food_id").getAsInt() == foodId) return e.getAsJsonObject();
        return null;
    }

    JsonObject serving(int foodId, int servingId) {
        JsonObject food = food(foodId);
        if (food == null) return null;
        for (JsonElement e : food.getAsJsonArray("servingList")) if (e.getAsJsonObject().get("serving_id").getAsInt() == servingId) return e.getAsJsonObject();
        return null;
    }

    /** The body-map menu item (an item of any menu) with that id. */
    JsonObject menuItem(int id) {
        for (JsonObject item : items.values()) {
            if (!item.has("Items")) continue;
            for (JsonElement e : item.getAsJsonArray("Items")) if (e.getAsJsonObject().get("ItemId").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Stores a food entry under a new id, whatever id it came with. Returns false for an unknown serving. */
    boolean addFood(String user, Food f) {
        if (!f.IsExternal && serving(f.FoodId, f.ServingId) == null) return false;
        stamp(f);
        f.FoodIntakeMeasurementId = newId();
        f.user = user;
        // An import (IsExternal) is the day's total from another app: it replaces that day's earlier import.
        if (f.IsExternal) foodLog.removeIf(old -> old.IsExternal && old.user.equals(user) && day(old.DateUTC).equals(day(f.DateUTC)));
        foodLog.add(f);
        return true;
    }

    /** Stores an injury report with its body-map area's text and outline and its descriptors' names. */
    void addInjury(String user, Injury injury) {
        injury.InjuryReportId = newId();
        injury.user = user;
        if (injury.MenuItemId == 0) injury.MenuItemId = injury.AreaId; // areas are registered under their menu item's id
        JsonObject area = menuItem(injury.MenuItemId);
        injury.ItemText = area == null ? null : area.get("ItemText").getAsString();
        injury.Coordinates = area == null ? null : area.get("Coordinates").getAsString();
        if (injury.DateUTC == null) {
            injury.DateUTC = nowUtc();
            injury.DateDTO = dto(injury.DateUTC);
        }
        if (injury.InjuryReportDescriptors == null) injury.InjuryReportDescriptors = new ArrayList<>();
        for (Descriptor d : injury.InjuryReportDescriptors) {
            d.InjuryReportDescriptorId = newId();
            d.InjuryReportId = injury.InjuryReportId;
            d.isSelected = true;
            d.Name = injuryDescriptors.get(d.InjuryDescriptorId);
        }
        injuries.add(injury);
    }

    Message addMessage(Conversation c, String from, String text, DateTime utc, String dto, String ctz) {
        Message m = new Message();
        m.id = newId();
        m.from = from;
        m.text = text;
        m.utc = utc == null ? nowUtc() : utc;
        m.dto = dto == null ? dto(m.utc) : dto;
        m.ctz = ctz;
        c.messages.add(m);
        Participant sender = c.participants.get(from);
        if (sender != null) sender.lastRead = m.id;
        return m;
    }

    /** Dates a food entry or reading that came without one. */
    static void stamp(Food f) {
        if (f.DateUTC == null) f.DateUTC = nowUtc();
        if (f.DateDTO == null) f.DateDTO = dto(f.DateUTC);
    }

    static void stamp(Reading r) {
        if (r.DateUTC == null) r.DateUTC = nowUtc();
        if (r.DateDTO == null) r.DateDTO = dto(r.DateUTC);
    }
}
