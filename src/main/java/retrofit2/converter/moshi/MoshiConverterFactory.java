/*
 * Builds Moshi-backed converters for request and response bodies. Each converter's adapter is
 * looked up by the body type plus the JsonQualifier annotations found on it. That adapter is then
 * wrapped according to three flags that are fixed when the factory is constructed.
 */
package retrofit2.converter.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class MoshiConverterFactory extends Converter.Factory {
  /**
   * Create an instance using {@code moshi} for conversion. Encoding to JSON and
   * decoding from JSON (when no charset is specified by a header) will use
   * UTF-8.
   */
  public static MoshiConverterFactory create(Moshi moshi) {
    if (moshi == null) throw new NullPointerException("moshi == null");
    // The static factory leaves lenient parsing, failing on unknown names and null serialization
    // all switched off.
    return new MoshiConverterFactory(moshi, false, false, false);
  }

  public final Moshi moshi;
  public final boolean lenient;
  public final boolean failOnUnknown;
  public final boolean serializeNulls;

  public MoshiConverterFactory(Moshi moshi, boolean lenient, boolean failOnUnknown,
      boolean serializeNulls) {
    this.moshi = moshi;
    this.lenient = lenient;
    this.failOnUnknown = failOnUnknown;
    this.serializeNulls = serializeNulls;
  }

  @Override
  public Converter responseBodyConverter(Type type, Annotation[] annotations, Retrofit
      retrofit) {
    // For responses, qualifiers are taken from the annotations passed for the service method.
    JsonAdapter adapter = moshi.adapter(type, jsonAnnotations(annotations));
    // Each enabled flag wraps the adapter built so far. With all three on, the wrapping order is
    // lenient, then failOnUnknown, then serializeNulls.
    if (lenient) adapter = adapter.lenient();
    if (failOnUnknown) adapter = adapter.failOnUnknown();
    if (serializeNulls) adapter = adapter.serializeNulls();
    return new MoshiResponseBodyConverter<>(adapter);
  }

  @Override
  public Converter requestBodyConverter(Type type, Annotation[]
      parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // Only parameter annotations are searched for qualifiers here; methodAnnotations is never
    // consulted.
    JsonAdapter adapter = moshi.adapter(type, jsonAnnotations(parameterAnnotations));
    if (lenient) adapter = adapter.lenient();
    if (failOnUnknown) adapter = adapter.failOnUnknown();
    if (serializeNulls) adapter = adapter.serializeNulls();
    return new MoshiRequestBodyConverter<>(adapter);
  }

  public static Set<? extends Annotation> jsonAnnotations(Annotation[] annotations) {
    Set<Annotation> result = null;
    for (Annotation annotation : annotations) {
      if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
        if (result == null) result = new LinkedHashSet<>();
        result.add(annotation);
      }
    }
    return result != null
        ? Collections.unmodifiableSet(result)
        : Collections.<Annotation>emptySet();
  }
}
