package com.google.gson.internal.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.o;
import com.google.gson.p;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class i implements p
{
    private final com.google.gson.internal.b a;
    private final com.google.gson.c b;
    private final com.google.gson.internal.c c;
    private final d d;
    
    public i(final com.google.gson.internal.b constructors, final com.google.gson.c namingStrategy, final com.google.gson.internal.c excluder, final d annotationFactory) {
        this.a = constructors;
        this.b = namingStrategy;
        this.c = excluder;
        this.d = annotationFactory;
    }
    
    private b a(final com.google.gson.d gson, final Field field, final String name, final com.google.gson.b.a<?> fieldType, final boolean serialize, final boolean deserialize) {
        // Used on read: a primitive field must not be set to null.
        final boolean primitive = com.google.gson.internal.f.a(fieldType.a());
        final com.google.gson.a.b annotation = field.getAnnotation(com.google.gson.a.b.class);
        // An adapter from the annotation takes precedence over the one gson looks up for the field
        // type.
        final o annotated = (annotation != null) ? this.d.a(this.a, gson, fieldType, annotation) : null;
        final boolean jsonAdapterPresent = annotated != null;
        final o typeAdapter = (annotated == null) ? gson.a(fieldType) : annotated;
        return new b(name, serialize, deserialize) {
            @Override
            void a(final com.google.gson.stream.b writer, final Object value) throws IOException, IllegalAccessException {
                final Object fieldValue = field.get(value);
                // Only the looked-up adapter is wrapped, together with the declared field type. An
                // annotated adapter is used exactly as given.
                final o adapter = jsonAdapterPresent ? typeAdapter : new m<Object>(gson, typeAdapter, fieldType.b());
                adapter.a(writer, fieldValue);
            }
            
            @Override
            void a(final com.google.gson.stream.a reader, final Object value) throws IOException, IllegalAccessException {
                final Object fieldValue = typeAdapter.b(reader);
                // A JSON null leaves a primitive field at its current value, because Field.set
                // with null on a primitive field throws IllegalArgumentException.
                if (fieldValue != null || !primitive) {
                    field.set(value, fieldValue);
                }
            }
            
            @Override
            public boolean a(final Object value) throws IOException, IllegalAccessException {
                // Skips a field that refers to the object itself, which would otherwise recurse
                // endlessly. Alternate names have serialize false, so they are never written.
                return serialize && field.get(value) != value;
            }
        };
    }
    
    private Map<String, b> a(final com.google.gson.d gson, final com.google.gson.b.a<?> type, final Class<?> raw) {
        final Map<String, b> result = new LinkedHashMap<String, b>();
        // Interfaces get an empty map, so no fields are bound.
        if (!raw.isInterface()) {
            final Type declaredType = type.b();
            com.google.gson.b.a<?> currentType = type;
            Class<?> currentRaw = raw;
            // Walks from the subclass up to Object, so subclass fields enter the map first and are
            // written first.
            while (currentRaw != Object.class) {
                final Field[] declaredFields = currentRaw.getDeclaredFields();
                for (int length = declaredFields.length, i = 0; i < length; ++i) {
                    final Field field = declaredFields[i];
                    boolean serialize = this.a(field, true);
                    final boolean deserialize = this.a(field, false);
                    if (serialize || deserialize) {
                        // Needed so that private fields can be read and set. This is why the
                        // IllegalAccessException catches below treat the exception as impossible.
                        field.setAccessible(true);
                        final Type fieldType = $Gson$Types.a(currentType.b(), currentRaw, field.getGenericType());
                        final List<String> names = this.a(field);
                        b previous = null;
                        for (int n = 0; n < names.size(); ++n) {
                            final String name = names.get(n);
                            // only the first name is used when serializing
                            if (n != 0) {
                                serialize = false;
                            }
                            // put returns any field already bound to this name. Only the first
                            // clash is kept for the message.
                            final b replaced = result.put(name, this.a(gson, field, name, com.google.gson.b.a.a(fieldType), serialize, deserialize));
                            if (previous == null) {
                                previous = replaced;
                            }
                        }
                        // Any duplicate name throws. This includes a subclass field hiding a
                        // superclass field with the same JSON name, or an alternate that repeats
                        // another name.
                        if (previous != null) {
                            throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.h);
                        }
                    }
                }
                // Resolves the superclass against the current type, so inherited generic fields
                // get concrete types.
                currentType = com.google.gson.b.a.a($Gson$Types.a(currentType.b(), currentRaw, currentRaw.getGenericSuperclass()));
                currentRaw = currentType.a();
            }
        }
        return result;
    }
    
    static boolean a(final Field field, final boolean serialize, final com.google.gson.internal.c excluder) {
        // A field is left out for a direction if either its type or the field itself is excluded
        // for that direction.
        return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
    }
    
    private List<String> a(final Field field) {
        final com.google.gson.a.c annotation = field.getAnnotation(com.google.gson.a.c.class);
        if (annotation == null) {
            // Without the annotation, the one name comes from translateName on the field.
            return Collections.singletonList(this.b.translateName(field));
        }
        final String serializedName = annotation.a();
        final String[] alternates = annotation.b();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedName);
        }
        // The serialized name comes first, so it is the name used for writing. Alternates only add
        // names that are accepted on read.
        final ArrayList<String> list = new ArrayList<String>(alternates.length + 1);
        list.add(serializedName);
        for (int length = alternates.length, i = 0; i < length; ++i) {
            list.add(alternates[i]);
        }
        return list;
    }
    
    @Override
    public <T> o<T> a(final com.google.gson.d gson, final com.google.gson.b.a<T> type) {
        final Class<? super T> raw = type.a();
        // Declines primitive types by returning null.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }
        return new a<T>(this.a.a(type), this.a(gson, type, raw));
    }
    
    public boolean a(final Field field, final boolean serialize) {
        return a(field, serialize, this.c);
    }
    
    public static final class a<T> extends o<T>
    {
        private final com.google.gson.internal.e<T> a;
        private final Map<String, b> b;
        
        a(final com.google.gson.internal.e<T> constructor, final Map<String, b> boundFields) {
            this.a = constructor;
            this.b = boundFields;
        }
        
        @Override
        public T b(final com.google.gson.stream.a reader) throws IOException {
            // A JSON null yields null without constructing an instance.
            if (reader.f() == JsonToken.NULL) {
                reader.j();
                return null;
            }
            final T instance = this.a.a();
            try {
                reader.c();
                while (reader.e()) {
                    final b bound = this.b.get(reader.g());
                    // Takes the else branch for unknown names and for names whose field is not
                    // deserialized.
                    if (bound != null && bound.j) {
                        bound.a(reader, instance);
                    }
                    else {
                        reader.n();
                    }
                }
            }
            catch (IllegalStateException ex) {
                // Structural mismatches in the input surface as JsonSyntaxException.
                throw new JsonSyntaxException(ex);
            }
            catch (IllegalAccessException ex2) {
                throw new AssertionError(ex2);
            }
            reader.d();
            return instance;
        }
        
        @Override
        public void a(final com.google.gson.stream.b writer, final T value) throws IOException {
            if (value == null) {
                writer.f();
                return;
            }
            writer.d();
            try {
                for (final b bound : this.b.values()) {
                    if (!bound.a(value)) {
                        continue;
                    }
                    // The name is written only after a(value) has accepted the field.
                    writer.a(bound.h);
                    bound.a(writer, value);
                }
            }
            catch (IllegalAccessException ex) {
                throw new AssertionError(ex);
            }
            writer.e();
        }
    }
    
    abstract static class b
    {
        final String h;
        final boolean i;
        final boolean j;
        
        protected b(final String name, final boolean serialized, final boolean deserialized) {
            this.h = name;
            this.i = serialized;
            this.j = deserialized;
        }
        
        abstract void a(final com.google.gson.stream.a reader, final Object value) throws IOException, IllegalAccessException;
        
        abstract void a(final com.google.gson.stream.b writer, final Object value) throws IOException, IllegalAccessException;
        
        abstract boolean a(final Object value) throws IOException, IllegalAccessException;
    }
}
