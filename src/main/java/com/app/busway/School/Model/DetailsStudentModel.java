/*
 * Gson maps each JSON key to the field whose @SerializedName matches it, so the Java names can
 * differ but the annotations must match the server's keys exactly. DataModel gathers the user
 * fields, with GroupsModel and ChildsModel nested inside it for the lists. When a reply lacks a
 * key, the object field stays null and the int field stays 0. The accessors only read and write
 * the fields, with no conversion or copying.
 */
package com.app.busway.School.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the details of one user (student, driver or parent). Result is a single object,
 * not a list.
 */
public class DetailsStudentModel
{
    /**
     * Null when the reply has no "Message" key.
     */
    @SerializedName("Message")
    public String Message;
    /**
     * Null when "Result" is missing or is JSON null, so it has to be checked before its fields are
     * read.
     */
    @SerializedName("Result")
    public DataModel Result;
    /**
     * Reads 0 when the key is missing, because an int cannot be null.
     */
    @SerializedName("StatusCode")
    public int StatusCode;

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    /**
     * Returns the same instance that Gson built, so changes made through it are seen by every
     * holder of this model.
     */
    public DataModel getResult() {
        return Result;
    }

    public void setResult(DataModel result) {
        Result = result;
    }

    /**
     * An inner, non-static class that Gson builds while parsing DetailsStudentModel.
     */
    public class DataModel
    {
        /**
         * Accessors are spelled getUsername/setUsername because Kotlin callers read the property
         * username.
         */
        @SerializedName("UserName")
        public String UserName;
        /**
         * The two name fields are parsed separately, and either one can be null on its own.
         */
        @SerializedName("FullNameAr")
        public String FullNameAr;
        @SerializedName("FullNameEn")
        public String FullNameEn;
        @SerializedName("Email")
        public String Email;
        @SerializedName("Mobile")
        public String Mobile;
        @SerializedName("Address")
        public String Address;
        @SerializedName("Picture")
        public String Picture;
        /**
         * Regin, GroupID and BusID are ints because Kotlin callers assign them to Int variables.
         * ReginText is the display name of Regin.
         */
        @SerializedName("Regin")
        public int Regin;
        @SerializedName("ReginText")
        public String ReginText;
        /**
         * A missing key leaves 0, which cannot be told apart from a real 0. A quoted number such
         * as "12" still parses, but a non-numeric value makes Gson fail the whole parse.
         */
        @SerializedName("GroupID")
        public int GroupID;
        @SerializedName("GroupName")
        public String GroupName;
        /**
         * Null, not an empty list, when the key is missing.
         */
        @SerializedName("Groups")
        public List<GroupsModel> Groups;
        /**
         * Follows the same int rules as GroupID: 0 when absent, and a parse failure on a
         * non-numeric value.
         */
        @SerializedName("BusID")
        public int BusID;
        /**
         * Upper-case NO, unlike BusNo in BusModel.
         */
        @SerializedName("BusNO")
        public String BusNO;
        /**
         * Kept as a String, so no numeric conversion happens at parse time.
         */
        @SerializedName("RoleID")
        public String RoleID;
        /**
         * A number sent as a string; RelatedText is its display name.
         */
        @SerializedName("Related")
        public String Related;
        @SerializedName("RelatedText")
        public String RelatedText;
        /**
         * Null, not an empty list, when the key is missing.
         */
        @SerializedName("Childs")
        public List<ChildsModel> Childs;

        /**
         * Reads UserName, the field mapped to the "UserName" key.
         */
        public String getUsername() {
            return UserName;
        }

        public void setUsername(String username) {
            UserName = username;
        }

        public String getFullNameAr() {
            return FullNameAr;
        }

        public void setFullNameAr(String fullNameAr) {
            FullNameAr = fullNameAr;
        }

        public String getFullNameEn() {
            return FullNameEn;
        }

        public void setFullNameEn(String fullNameEn) {
            FullNameEn = fullNameEn;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            Email = email;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        /**
         * Returns 0 when "Regin" was absent from the reply.
         */
        public int getRegin() {
            return Regin;
        }

        public void setRegin(int regin) {
            Regin = regin;
        }

        public String getReginText() {
            return ReginText;
        }

        public void setReginText(String reginText) {
            ReginText = reginText;
        }

        /**
         * Returns 0 when "GroupID" was absent from the reply.
         */
        public int getGroupID() {
            return GroupID;
        }

        public void setGroupID(int groupID) {
            GroupID = groupID;
        }

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String groupName) {
            GroupName = groupName;
        }

        public List<GroupsModel> getGroups() {
            return Groups;
        }

        public void setGroups(List<GroupsModel> groups) {
            Groups = groups;
        }

        /**
         * Returns 0 when "BusID" was absent from the reply.
         */
        public int getBusID() {
            return BusID;
        }

        public void setBusID(int busID) {
            BusID = busID;
        }

        public String getBusNO() {
            return BusNO;
        }

        public void setBusNO(String busNO) {
            BusNO = busNO;
        }

        public String getRoleID() {
            return RoleID;
        }

        public void setRoleID(String roleID) {
            RoleID = roleID;
        }

        public String getRelated() {
            return Related;
        }

        public void setRelated(String related) {
            Related = related;
        }

        public String getRelatedText() {
            return RelatedText;
        }

        public void setRelatedText(String relatedText) {
            RelatedText = relatedText;
        }

        /**
         * Returns Gson's own list, which may be null.
         */
        public List<ChildsModel> getChilds() {
            return Childs;
        }

        public void setChilds(List<ChildsModel> childs) {
            Childs = childs;
        }

        /**
         * A driver's group. ID is an int because Kotlin callers compare the public field ID with an
         * Int.
         */
        public class GroupsModel
        {
            /**
             * Reads 0 when the key is missing, so two groups without an ID would both read 0.
             */
            @SerializedName("ID")
            public int ID;
            @SerializedName("Name")
            public String Name;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }
        }

        /**
         * A parent's child. ID is an int because Kotlin callers use the public field ID as a Chip
         * view id.
         */
        public class ChildsModel
        {
            /**
             * Reads 0 when the key is missing, so two children without an ID would share the same
             * value.
             */
            @SerializedName("ID")
            public int ID;
            @SerializedName("Name")
            public String Name;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }
        }
    }
}
