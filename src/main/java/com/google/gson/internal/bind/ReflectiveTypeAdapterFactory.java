/*
 * Builds a JSON object adapter for a class by reflection. create walks the class and each
 * superclass up to Object, turning every field the Excluder keeps into a BoundField under each
 * JSON name it answers to, then passes that map and an ObjectConstructor to Adapter. Adapter.read
 * makes an empty instance and, for each name in the JSON object, lets the matching BoundField read
 * the value and set the field. Adapter.write iterates the same map in insertion order, and each
 * BoundField decides whether and how its field is written.
 */
package com.google.gson.internal.bind;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory
{
    private final ConstructorConstructor constructorConstructor;
    private final FieldNamingStrategy fieldNamingPolicy;
    private final Excluder excluder;
    private final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;
    
    public ReflectiveTypeAdapterFactory(final ConstructorConstructor constructors, final FieldNamingStrategy namingStrategy, final Excluder excluder, final JsonAdapterAnnotationTypeAdapterFactory annotationFactory) {
        this.constructorConstructor = constructors;
        this.fieldNamingPolicy = namingStrategy;
        this.excluder = excluder;
        this.jsonAdapterFactory = annotationFactory;
    }
    
    private BoundField createBoundField(final Gson gson, final Field field, final String name, final TypeToken<?> fieldType, final boolean serialize, final boolean deserialize) {
        final boolean primitive = Primitives.isPrimitive(fieldType.getRawType());
        final JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        final TypeAdapter annotated = (annotation != null) ? this.jsonAdapterFactory.getTypeAdapter(this.constructorConstructor, gson, fieldType, annotation) : null;
        final boolean jsonAdapterPresent = annotated != null;
        final TypeAdapter typeAdapter = (annotated == null) ? gson.getAdapter(fieldType) : annotated;
        return new BoundField(name, serialize, deserialize) {
            @Override
            void write(final JsonWriter writer, final Object value) throws IOException, IllegalAccessException {
                final Object fieldValue = field.get(value);
                // Without an annotated adapter, writing goes through a
                // TypeAdapterRuntimeTypeWrapper built from the declared field type, created anew
                // on every call; an annotated adapter is used as is.
                final TypeAdapter adapter = jsonAdapterPresent ? typeAdapter : new TypeAdapterRuntimeTypeWrapper<Object>(gson, typeAdapter, fieldType.getType());
                adapter.write(writer, fieldValue);
            }
            
            @Override
            void read(final JsonReader reader, final Object value) throws IOException, IllegalAccessException {
                final Object fieldValue = typeAdapter.read(reader);
                // A null read into a primitive field is dropped, so the field keeps its current
                // value: an int field given JSON null stays 0 on a fresh instance, while null for
                // an Integer or String field is stored.
                if (fieldValue != null || !primitive) {
                    field.set(value, fieldValue);
                }
            }
            
            @Override
            public boolean writeField(final Object value) throws IOException, IllegalAccessException {
                // Returns false when the field is not serialized or when it holds the owning
                // object itself, so an object whose field points back to it is not written into
                // itself recursively.
                return serialize && field.get(value) != value;
            }
        };
    }
    
    /**
     * Collects fields from the declared type up through each superclass, subclass fields first, in
     * a LinkedHashMap so that Adapter.write emits them in that order; interfaces give an empty
     * map. Each field's generic type is resolved against the current resolved supertype: for
     * Box<T> with field T v seen through TypeToken<Box<String>>, v is bound as String.
     */
    private Map<String, BoundField> getBoundFields(final Gson gson, final TypeToken<?> type, final Class<?> raw) {
        final Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        if (!raw.isInterface()) {
            final Type declaredType = type.getType();
            TypeToken<?> currentType = type;
            Class<?> currentRaw = raw;
            while (currentRaw != Object.class) {
                final Field[] declaredFields = currentRaw.getDeclaredFields();
                for (int length = declaredFields.length, i = 0; i < length; ++i) {
                    final Field field = declaredFields[i];
                    // excludeField returns true when the field is kept, so these flags mean the
                    // field takes part in writing or reading. A field dropped in both directions
                    // is never made accessible or bound.
                    boolean serialize = this.excludeField(field, true);
                    final boolean deserialize = this.excludeField(field, false);
                    if (serialize || deserialize) {
                        // Made accessible once here so BoundField can later get and set private
                        // fields, which is why Adapter treats IllegalAccessException as
                        // impossible.
                        field.setAccessible(true);
                        final Type fieldType = $Gson$Types.resolve(currentType.getType(), currentRaw, field.getGenericType());
                        final List<String> names = this.getFieldNames(field);
                        BoundField previous = null;
                        for (int n = 0; n < names.size(); ++n) {
                            final String name = names.get(n);
                            // only the first name is used when serializing
                            if (n != 0) {
                                serialize = false;
                            }
                            // put returns the entry already stored under this name, if any; the
                            // first such clash among this field's names is kept in previous.
                            final BoundField replaced = result.put(name, this.createBoundField(gson, field, name, TypeToken.get(fieldType), serialize, deserialize));
                            if (previous == null) {
                                previous = replaced;
                            }
                        }
                        // Any clash is fatal, including one with a subclass field seen earlier: if
                        // B extends A and both declare a field named id, building the adapter
                        // throws IllegalArgumentException.
                        if (previous != null) {
                            throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.name);
                        }
                    }
                }
                // Moves to the superclass with type arguments resolved from the current type, so
                // fields inherited from a generic base class also get concrete types.
                currentType = TypeToken.get($Gson$Types.resolve(currentType.getType(), currentRaw, currentRaw.getGenericSuperclass()));
                currentRaw = currentType.getRawType();
            }
        }
        return result;
    }
    
    /**
     * True only when neither the field's declared class nor the field itself is excluded in the
     * given direction, so true means the field is kept.
     */
    static boolean excludeField(final Field field, final boolean serialize, final Excluder excluder) {
        return !excluder.excludeClass(field.getType(), serialize) && !excluder.excludeField(field, serialize);
    }
    
    private List<String> getFieldNames(final Field field) {
        final SerializedName annotation = field.getAnnotation(SerializedName.class);
        if (annotation == null) {
            return Collections.singletonList(this.fieldNamingPolicy.translateName(field));
        }
        final String serializedName = annotation.value();
        final String[] alternates = annotation.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedName);
        }
        final ArrayList<String> list = new ArrayList<String>(alternates.length + 1);
        list.add(serializedName);
        for (int length = alternates.length, i = 0; i < length; ++i) {
            list.add(alternates[i]);
        }
        return list;
    }
    
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        final Class<? super T> raw = type.getRawType();
        // Primitive classes such as int are not assignable to Object, so the factory returns null
        // for them and other factories must handle them.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }
        return new Adapter<T>(this.constructorConstructor.get(type), this.getBoundFields(gson, type, raw));
    }
    
    public boolean excludeField(final Field field, final boolean serialize) {
        return excludeField(field, serialize, this.excluder);
    }
    
    public static final class Adapter<T> extends TypeAdapter<T>
    {
        private final ObjectConstructor<T> constructor;
        private final Map<String, BoundField> boundFields;
        
        Adapter(final ObjectConstructor<T> constructor, final Map<String, BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }
        
        @Override
        public T read(final JsonReader reader) throws IOException {
            // A JSON null yields null without constructing an instance.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            final T instance = this.constructor.construct();
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    // Unknown names, and names bound only for writing, have their values skipped
                    // so the reader stays aligned on the next name.
                    final BoundField bound = this.boundFields.get(reader.nextName());
                    if (bound != null && bound.deserialized) {
                        bound.read(reader, instance);
                    }
                    else {
                        reader.skipValue();
                    }
                }
            }
            catch (IllegalStateException ex) {
                // An IllegalStateException from the reader, such as a token other than an object
                // where beginObject expects one, is reported as malformed JSON.
                throw new JsonSyntaxException(ex);
            }
            catch (IllegalAccessException ex2) {
                throw new AssertionError(ex2);
            }
            reader.endObject();
            return instance;
        }
        
        @Override
        public void write(final JsonWriter writer, final T value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.beginObject();
            try {
                // Alternate names were bound with serialize false, so writeField rejects them and
                // each field is written once, under its primary name.
                for (final BoundField bound : this.boundFields.values()) {
                    if (!bound.writeField(value)) {
                        continue;
                    }
                    // The name is written only after writeField has accepted the field.
                    writer.name(bound.name);
                    bound.write(writer, value);
                }
            }
            catch (IllegalAccessException ex) {
                throw new AssertionError(ex);
            }
            writer.endObject();
        }
    }
    
    /**
     * One entry per JSON name. serialized and deserialized are set per name; Adapter.read checks
     * deserialized, while writing is decided by writeField.
     */
    abstract static class BoundField
    {
        final String name;
        final boolean serialized;
        final boolean deserialized;
        
        protected BoundField(final String name, final boolean serialized, final boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }
        
        abstract void read(final JsonReader reader, final Object value) throws IOException, IllegalAccessException;
        
        abstract void write(final JsonWriter writer, final Object value) throws IOException, IllegalAccessException;
        
        abstract boolean writeField(final Object value) throws IOException, IllegalAccessException;
    }
}
