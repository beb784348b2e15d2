package com.gardatec.android.http;

import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.entity.BasicHttpEntity;
import org.junit.Test;

public class HttpTaskTest {

    /** Every answer is read by readEntity: a body that breaks off partway is no answer. */
    @Test
    public void bodyCutOffPartwayIsNotReturned() {
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(new InputStream() {
            private int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 10) {
                    return '<';
                }
                throw new IOException("connection reset");
            }
        });
        assertNull(HttpTask.readEntity(entity, false));
    }
}
