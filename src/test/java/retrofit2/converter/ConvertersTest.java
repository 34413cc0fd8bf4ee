package retrofit2.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.elnobex.wallet.model.WalletBalanceResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.time.LocalDateTime;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.junit.Test;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;
import zendesk.guidekit.android.internal.rest.model.AttachmentDto;
import zendesk.guidekit.android.internal.rest.model.AttachmentResponseDto;

/** The Retrofit 2 converters turn bodies into their callers' models and back. */
public class ConvertersTest {
    private static final Annotation[] NONE = new Annotation[0];
    private static final MediaType JSON = MediaType.get("application/json");

    private static Retrofit retrofit(Converter.Factory factory) {
        return new Retrofit.Builder().baseUrl("http://localhost/").addConverterFactory(factory).build();
    }

    private static String text(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void gsonReadsAndWritesTheWalletModel() throws IOException {
        Retrofit retrofit = retrofit(GsonConverterFactory.create(new Gson()));
        Converter<ResponseBody, WalletBalanceResponse> in =
                retrofit.responseBodyConverter(WalletBalanceResponse.class, NONE);
        WalletBalanceResponse wallet = in.convert(ResponseBody.create(JSON,
                "{\"walletId\":\"w1\",\"balance\":12.5,\"currency\":\"SGD\"}"));
        assertEquals("w1", wallet.getWalletId());
        assertEquals(12.5, wallet.getBalance(), 0);
        assertNull(wallet.getLocation());

        Converter<WalletBalanceResponse, RequestBody> out =
                retrofit.requestBodyConverter(WalletBalanceResponse.class, NONE, NONE);
        RequestBody body = out.convert(wallet);
        assertEquals("application/json; charset=UTF-8", body.contentType().toString());
        assertEquals("{\"walletId\":\"w1\",\"balance\":12.5,\"currency\":\"SGD\"}", text(body));

        // Content after the value fails the conversion (a lenient Gson reads past the first value).
        Converter<ResponseBody, WalletBalanceResponse> lenient = retrofit(GsonConverterFactory.create(
                new GsonBuilder().setLenient().create())).responseBodyConverter(WalletBalanceResponse.class, NONE);
        assertThrows(JsonIOException.class, () -> lenient.convert(ResponseBody.create(JSON, "{} {}")));
    }

    @Test
    public void moshiReadsAndWritesGuideKitAttachments() throws IOException {
        Moshi moshi = new Moshi.Builder().add(LocalDateTime.class, new JsonAdapter<LocalDateTime>() {
            @Override public LocalDateTime fromJson(JsonReader reader) throws IOException {
                return LocalDateTime.parse(reader.nextString());
            }
            @Override public void toJson(JsonWriter writer, LocalDateTime value) throws IOException {
                writer.value(value.toString());
            }
        }.nullSafe()).build();
        Retrofit retrofit = retrofit(MoshiConverterFactory.create(moshi));
        Converter<ResponseBody, AttachmentResponseDto> in =
                retrofit.responseBodyConverter(AttachmentResponseDto.class, NONE);
        // A leading UTF-8 byte order mark is skipped; unknown keys are ignored.
        AttachmentResponseDto response = in.convert(ResponseBody.create(JSON, "\uFEFF{\"article_attachments\":"
                + "[{\"article_id\":7,\"id\":3,\"file_name\":\"a.pdf\",\"created_at\":\"2024-05-01T10:00\","
                + "\"inline\":true,\"extra\":1}]}"));
        AttachmentDto attachment = response.getArticleAttachments().get(0);
        assertEquals(7L, attachment.getArticleId());
        assertEquals("a.pdf", attachment.getFileName());
        assertEquals(LocalDateTime.of(2024, 5, 1, 10, 0), attachment.getCreatedAt());

        Converter<AttachmentResponseDto, RequestBody> out =
                retrofit.requestBodyConverter(AttachmentResponseDto.class, NONE, NONE);
        assertEquals("{\"article_attachments\":[{\"article_id\":7,\"created_at\":\"2024-05-01T10:00\","
                + "\"file_name\":\"a.pdf\",\"id\":3,\"inline\":true}]}", text(out.convert(response)));

        // A missing required id and content after the value both fail.
        assertThrows(JsonDataException.class, () -> in.convert(ResponseBody.create(JSON,
                "{\"article_attachments\":[{\"article_id\":7}]}")));
        assertThrows(IOException.class, () -> in.convert(ResponseBody.create(JSON, "{} {}")));
    }
}
