/*
 * Holds a user profile parsed from JSON with Gson, including nested tag catalogs that each carry a
 * name and a color. build registers CatalogTypeAdapter for Catalog when parsing. serialize uses a
 * default Gson, which still honours the @JsonAdapter annotation on Catalog. Catalog can also
 * travel through Android Parcels, and Tag supplies the default color palette, a lookup by name and
 * an ordering.
 */
package com.alratia.filemanager.chooser_data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class UserInfo {
    @Expose
    public String email;

    @Expose
    public boolean isPaid;

    @Expose
    public String lastName;

    @Expose
    public String firstName;

    @Expose
    public String avatar;

    @Expose
    public Tag tags;

    @Expose
    public String inboundFax;

    public static UserInfo build(String json) throws JsonSyntaxException {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Tag.Catalog.class, new CatalogTypeAdapter());
        Gson gson = builder.create();
        return gson.fromJson(json, UserInfo.class);
    }

    public static String serialize(UserInfo userInfo) {
        Gson gson = new Gson();
        return gson.toJson(userInfo, UserInfo.class);
    }

    /**
     * Examples: first "X" and last "Y" give "X Y"; only first gives "X " with a trailing space;
     * neither gives email, which may itself be null.
     */
    public String getName() {
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(firstName)) {
            name.append(firstName).append(" ");
        }
        if (!TextUtils.isEmpty(lastName)) {
            name.append(lastName);
        }

        return name.length() != 0 ? name.toString() : email;
    }

    public static class Tag {
        @Expose
        public Catalog catalog[];

        @Expose
        public Catalog catalogFull[];

        @JsonAdapter(CatalogTypeAdapter.class)
        public static class Catalog implements Cloneable, Parcelable {
            public long tag_id;

            public boolean is_system;

            public long id;

            public int color_id;

            public String color;

            public String name;

            /**
             * Starts at index 0 of the palette, taking the name from colorNames and the color from
             * colors.
             */
            public Catalog() {
                name = colorNames[0];
                color = colors[0];
            }

            /**
             * The read order must mirror writeToParcel: tag_id, id, is_system as a byte, name,
             * color_id, color.
             */
            protected Catalog(Parcel in) {
                tag_id = in.readLong();
                id = in.readLong();
                is_system = in.readByte() != 0;
                name = in.readString();
                color_id = in.readInt();
                color = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(tag_id);
                dest.writeLong(id);
                dest.writeByte((byte) (is_system ? 1 : 0));
                dest.writeString(name);
                dest.writeInt(color_id);
                dest.writeString(color);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
                @Override
                public Catalog createFromParcel(Parcel in) {
                    return new Catalog(in);
                }

                @Override
                public Catalog[] newArray(int size) {
                    return new Catalog[size];
                }
            };

            /**
             * The other catalog's id is accepted in place of its tag_id, so a.tag_id 7 matches
             * b.id 7 even when b.tag_id is 0. color_id and name must also match, and this
             * catalog's name must be non-null.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj == null || getClass() != obj.getClass()) {
                    return false;
                }
                Catalog catalog = (Catalog) obj;
                return (tag_id == catalog.tag_id || tag_id == catalog.id)
                        && color_id == catalog.color_id
                        && name.equals(catalog.name);
            }

            /**
             * Folds tag_id's two 32-bit halves, as Long.hashCode does.
             */
            @Override
            public int hashCode() {
                return (int) (tag_id ^ (tag_id >>> 32));
            }

            /**
             * Shallow copy through Object.clone; the strings are shared. It would return null only
             * if cloning failed, and that cannot happen here because Catalog implements Cloneable.
             */
            @Override
            public Object clone() {
                try {
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        /**
         * Parallel to colorNames: the same index gives a color and its name.
         */
        public static String[] colors = {"#e6e6e6", "#ef5350",
                "#ffa726", "#ffee58",
                "#9ccc65", "#42a5f5",
                "#5c6bc0", "#7e57c2",
                "#8d6e63", "#7c909b"};

        public static String colorNames[] = {"Light Gray", "Red", "Orange",
                "Yellow", "Green",
                "Blue", "Dark Blue",
                "Purple", "Brown",
                "Gray"};


        /**
         * Linear scan that returns the first exact, case-sensitive name match, or null; every name
         * in the list must be non-null.
         */
        public static Catalog getTagByName(List<Catalog> list, String name) {
            for (Catalog catalog : list) {
                if (catalog.name.equals(name)) {
                    return catalog;
                }
            }
            return null;
        }

        /**
         * A null sorts before anything, and catalogs that are equal compare as 0. Any other pair
         * is ordered by String.compareTo on name, which is case-sensitive and gives 0 for
         * different catalogs with the same name.
         */
        public static class TagComparator implements Comparator<Catalog> {
            @Override
            public int compare(Catalog o1, Catalog o2) {
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }
                if (o1.equals(o2)) {
                    return 0;
                }
                return o1.name.compareTo(o2.name);
            }
        }
    }

    /**
     * Compares every exposed field. Tag does not override equals, so tags match only when both
     * refer to the same Tag object or both are null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UserInfo userInfo = (UserInfo) obj;
        return isPaid == userInfo.isPaid &&
                Objects.equals(email, userInfo.email) &&
                Objects.equals(lastName, userInfo.lastName) &&
                Objects.equals(firstName, userInfo.firstName) &&
                Objects.equals(avatar, userInfo.avatar) &&
                Objects.equals(tags, userInfo.tags) &&
                Objects.equals(inboundFax, userInfo.inboundFax);

    }

    /**
     * Hashes the same seven fields that equals compares, so equal users hash equally.
     */
    @Override
    public int hashCode() {
        return Objects.hash(email, isPaid, lastName, firstName, avatar, tags, inboundFax);
    }
}
