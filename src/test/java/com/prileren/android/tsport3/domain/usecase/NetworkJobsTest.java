/*
 * Runs the weather and firmware use cases against a WeatherServer and an OtaServer that are
 * started before each test and closed after it. Weather reaches its server through the URL set on
 * DevicesRemoteDataSource, while the firmware requests carry the OTA server's URL themselves. The
 * tests check which forecast days come back, that only a newer firmware version is offered, and
 * that a download is kept only when its MD5 matches.
 */
package com.prileren.android.tsport3.domain.usecase;

import static com.prileren.android.tsport3.domain.usecase.UseCaseRun.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prileren.android.tsport3.data.WeatherServer;
import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.datasource.remote.DevicesRemoteDataSource;
import com.prileren.android.tsport3.presentation.ota.OtaServer;
import com.prileren.android.tsport3.utils.DownloadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Weather for the watch and firmware check and download, against the loopback stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WeatherServer weather;
    private OtaServer ota;
    private final byte[] image = "firmware 13".getBytes();

    @Before
    public void startServers() throws Exception {
        weather = new WeatherServer();
        // Yesterday, today and tomorrow are served; the weather test expects two days starting
        // with today, so yesterday's is dropped.
        weather.addDay("Oslo", LocalDate.now().minusDays(1), 1, 0, 2, 1000, 50, 800, "Clear", "clear sky");
        // 4.6 and -1.2 come back as 5 and -1, so temperatures are rounded, and the description,
        // not the main word, becomes the group.
        weather.addDay("Oslo", LocalDate.now(), 4.6, -1.2, 7, 1013, 81, 500, "Rain", "light rain");
        weather.addDay("Oslo", LocalDate.now().plusDays(1), 3, 1, 5, 1009, 70, 600, "Snow", "snow");
        // The use case reaches the weather server only through this URL, so it has to be set
        // before any test runs.
        DevicesRemoteDataSource.setWeatherUrl(weather.url());
        ota = new OtaServer();
        // Two versions for the same model, so the check must pick 13 over 12.
        ota.addFirmware("lovewin-s11", 12, "firmware 12".getBytes());
        ota.addFirmware("lovewin-s11", 13, image);
    }

    @After
    public void stopServers() {
        weather.close();
        ota.close();
    }

    @Test
    public void weatherOfACityAndAnUnknownCity() {
        List<Weather> days = run(new GetLocalWeather(DevicesRepository.getInstance()),
                new GetLocalWeather.RequestValues("Oslo")).getData();
        assertEquals(2, days.size());
        Weather today = days.get(0);
        assertEquals(LocalDate.now().toString(), today.getDate());
        assertEquals(5, today.getTemp());
        assertEquals(-1, today.getMinTemp());
        assertEquals(7, today.getMaxTemp());
        assertEquals(1013, today.getPressure());
        assertEquals(81, today.getHumidity());
        assertEquals(500, today.getWeatherId());
        assertEquals("light rain", today.getGroup());

        // An unknown city and an empty name both give no result from run.
        assertNull(run(new GetLocalWeather(DevicesRepository.getInstance()), new GetLocalWeather.RequestValues("Atlantis")));
        assertNull(run(new GetLocalWeather(DevicesRepository.getInstance()), new GetLocalWeather.RequestValues("")));
    }

    @Test
    public void firmwareCheckOffersOnlyANewerVersion() {
        CheckOTAVersion check = new CheckOTAVersion(DevicesRepository.getInstance());
        String url = ota.otaUrl("lovewin-s11");
        // Starting from version 12, the check offers 13: its .bin URL under the model's address
        // and the MD5 of its image.
        CheckOTAVersion.ResponseValue update = run(check, new CheckOTAVersion.RequestValues("12", url).setS11(true));
        assertEquals(url + "/13.bin", update.getDownloadUrl());
        assertEquals("13", update.getObject().toString());
        assertEquals(OtaServer.md5(image), update.getMd5());

        // Being on the newest version, or asking for a model the server lacks, yields no offer.
        assertNull(run(check, new CheckOTAVersion.RequestValues("13", url).setS11(true)));
        assertNull(run(check, new CheckOTAVersion.RequestValues("12", ota.otaUrl("lovewin-unknown")).setS11(true)));
    }

    /**
     * Blocks until the listener reports success or failure; result[0] holds the saved path, or
     * stays null on failure.
     */
    private String[] download(String md5) throws InterruptedException {
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        DownloadUtil.getInstance().download(ota.otaUrl("lovewin-s11") + "/13.bin", folder.getRoot().getPath() + "/fw/",
                "13.bin", md5, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String path) {
                        result[0] = path;
                        done.countDown();
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed() {
                        done.countDown();
                    }
                });
        // A download that never reports back fails the test after 20 seconds instead of hanging
        // it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void firmwareDownloadChecksTheMd5() throws Exception {
        String path = download(OtaServer.md5(image))[0];
        assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));
        // With an MD5 that does not match the served bytes, the failure callback runs and no path
        // comes back.
        assertNull(download(OtaServer.md5("other".getBytes()))[0]);

        String file = folder.getRoot().getPath() + "/ota/13.bin";
        // DownloadOTAVersion writes to the exact file path given and reports true.
        assertTrue(run(new DownloadOTAVersion(DevicesRepository.getInstance()),
                new DownloadOTAVersion.RequestValues(ota.otaUrl("lovewin-s11") + "/13.bin", file)).getResult());
        assertArrayEquals(image, Files.readAllBytes(new File(file).toPath()));
    }
}
