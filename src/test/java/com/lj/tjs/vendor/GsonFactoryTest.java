/*
 * Builds Gson's ReflectiveTypeAdapterFactory by hand and checks the adapter it makes for one
 * class. The checks cover @SerializedName with an alternate name, a nested field of the same
 * class, nulls, unknown names, and a clash of JSON names.
 */
package com.lj.tjs.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.JsonAdapterAnnotationTypeAdapterFactory;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Collections;

/** The reflective factory ReflectiveTypeAdapterFactory, used as a caller would: its adapter for one class, beside a plain Gson. */
public class GsonFactoryTest {
    /**
     * name is written as "n" and read from either "n" or "nick". count defaults to 7, which shows
     * whether a read replaced it, and inner nests a Bean inside a Bean.
     */
    static class Bean {
        @SerializedName(value = "n", alternate = {"nick"})
        String name;
        int count = 7;
        Bean inner;
    }

    /**
     * Both fields map to the JSON name "a", so building an adapter for this class must fail.
     */
    static class Twice {
        String a;
        @SerializedName("a")
        String b;
    }

    private static <T> TypeAdapter<T> adapter(Class<T> cls) {
        // No custom instance creators are supplied, so Bean is built through its own constructor
        // and keeps count = 7.
        ConstructorConstructor constructors = new ConstructorConstructor(Collections.emptyMap());
        ReflectiveTypeAdapterFactory factory = new ReflectiveTypeAdapterFactory(constructors, FieldNamingPolicy.IDENTITY, Excluder.DEFAULT,
                new JsonAdapterAnnotationTypeAdapterFactory(constructors));
        // Field types, including the nested Bean, come from the plain Gson passed in; the factory
        // only builds the outer class's adapter.
        return factory.create(new Gson(), TypeToken.get(cls));
    }

    @Test
    public void writesAndReadsFields() throws Exception {
        Bean bean = new Bean();
        bean.name = "x";
        bean.inner = new Bean();
        TypeAdapter<Bean> adapter = adapter(Bean.class);
        // Names follow the annotation, and nulls are written out, as in the inner bean's "n":null
        // and "inner":null.
        assertEquals("{\"n\":\"x\",\"count\":7,\"inner\":{\"n\":null,\"count\":7,\"inner\":null}}", adapter.toJson(bean));
        // The outer name is read from "n" and the inner one from its alternate "nick".
        Bean read = adapter.fromJson("{\"n\":\"y\",\"count\":3,\"inner\":{\"nick\":\"z\"}}");
        assertEquals("y", read.name);
        assertEquals(3, read.count);
        assertEquals("z", read.inner.name);
    }

    @Test
    public void alternatesNullsAndUnknownNames() throws Exception {
        TypeAdapter<Bean> adapter = adapter(Bean.class);
        // The unknown "other" is skipped along with its nested array and object. A JSON null
        // leaves the primitive count at its default of 7, while null for an object field sets it
        // to null.
        Bean read = adapter.fromJson("{\"other\":[1,{\"n\":2}],\"nick\":\"a\",\"count\":null,\"inner\":null}");
        assertEquals("a", read.name);
        assertEquals(7, read.count);
        assertNull(read.inner);
        // The JSON document null reads as a null object, and a null object writes as null.
        assertNull(adapter.fromJson("null"));
        assertEquals("null", adapter.toJson(null));
        try {
            adapter(Twice.class);
            fail();
        } catch (IllegalArgumentException e) {
            // The message starts with the class's toString, "class …$Twice", followed by the
            // clashing name.
            assertEquals(Twice.class + " declares multiple JSON fields named a", e.getMessage());
        }
    }
}
