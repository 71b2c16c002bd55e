/*
 * Checks that a batch image download returns the bytes of each image the stub CMS serves and
 * nothing for a path it cannot serve. The bytes are compared with the stub file on disk.
 */
package com.norrirex.image.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.norrirex.cms.CmsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadHelperTest {

    @Test
    public void downloadsTheBytesOfEachImageAndNoneForAFailure() throws Exception {
        CmsServer.start();
        Map<String, byte[]> images = new ImageDownloadHelper(RuntimeEnvironment.getApplication())
                .downLoadImageList(new HashSet<>(Arrays.asList("/img/logo.png?1", "/img/missing.png?1")));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/cms/festival/img/logo.png")), images.get("/img/logo.png?1"));
        // A failed download leaves no bytes under its key, and the other images in the batch still
        // load.
        assertNull(images.get("/img/missing.png?1"));
    }
}
