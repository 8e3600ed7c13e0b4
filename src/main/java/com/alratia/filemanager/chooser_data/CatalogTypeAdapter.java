/*
 * Converts tag catalogs between JSON and UserInfo.Tag.Catalog for Gson. Reading walks one object
 * field by field and skips nulls and unknown names, so missing values keep the catalog's defaults.
 * It also derives the color from color_id. Writing emits the five stored fields and leaves the
 * color out, since read rebuilds it.
 */
package com.alratia.filemanager.chooser_data;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class CatalogTypeAdapter extends TypeAdapter<UserInfo.Tag.Catalog> {

    @Override
    public UserInfo.Tag.Catalog read(JsonReader in) throws IOException {
        UserInfo.Tag.Catalog catalog = new UserInfo.Tag.Catalog();
        try {
            in.beginObject();
            while (in.hasNext()) {
                String fieldName = in.nextName();
                JsonToken token = in.peek();
                // A JSON null leaves the field at its default instead of failing nextLong or
                // nextString.
                if (token != JsonToken.NULL) {
                    switch (fieldName) {
                        case "id":
                            catalog.id = in.nextLong();
                            break;
                        case "tag_id":
                            catalog.tag_id = in.nextLong();
                            break;
                        case "name":
                            catalog.name = in.nextString();
                            break;
                        case "color_id":
                            int colorId = in.nextInt();
                            // Non-positive ids are clamped to 1 before indexing the zero-based
                            // table: color_id 0 gives 1 and colors[0], while color_id 3 gives
                            // colors[2].
                            catalog.color_id = colorId > 0 ? colorId : 1;
                            catalog.color = UserInfo.Tag.colors[catalog.color_id - 1];
                            break;
                        case "is_system":
                            int isSystem = in.nextInt();
                            // Stored as a number: 1 becomes true, while 0 or a negative becomes
                            // false.
                            catalog.is_system = isSystem > 0;
                            break;
                        default:
                            // Unknown fields are consumed so the reader stays aligned on the next
                            // name.
                            in.skipValue();
                            break;
                    }
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        } catch (IOException e) {
            e.printStackTrace();
            // Malformed JSON fails the parse instead of giving a half-filled catalog.
            throw e;
        }
        return catalog;
    }

    @Override
    public void write(JsonWriter jsonWriter, UserInfo.Tag.Catalog catalog) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("id").value(catalog.id);
        jsonWriter.name("tag_id").value(catalog.tag_id);
        jsonWriter.name("name").value(catalog.name);
        jsonWriter.name("color_id").value(catalog.color_id);
        // Written back as 1 or 0 to match the numeric form read expects.
        jsonWriter.name("is_system").value(catalog.is_system ? 1L : 0L);
        jsonWriter.endObject();
    }
}
