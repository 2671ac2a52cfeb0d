package com.app.busway.School.Model.LoginModels;

/**
 * One entry of a cached lookup list ("ID", "Name" and, for trip statuses, "Color"), as the forms
 * build it from the "data" preferences.
 */
public class CodesModel
{
    public int ID;
    public String Name;
    public String Color;

    /**
     * Nothing here checks ID or Name; a null name is kept as given.
     */
    public CodesModel(int id, String name) {
        ID = id;
        Name = name;
    }

    /**
     * Color stays null when the two-argument constructor is used.
     */
    public CodesModel(int id, String name, String color) {
        this(id, name);
        Color = color;
    }

    public int getId() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getColor() {
        return Color;
    }
}
