package com.ixlavik.intelligenceportal.utils.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.login.LoginSteps;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Export and import of the app's data: the archive holds the app's folder on the card, its
 * databases and its preferences, and an import puts a lost file of the card folder back.
 */
@RunWith(RobolectricTestRunner.class)
public class DataExportManagerTest {

	@Test
	public void exportArchivesTheDataAndImportRestoresIt() throws Exception {
		// The app's data, written here because the app's own path and database helper are statics
		// that keep the folders of the first test run in this sandbox.
		Context context = AppHost.context();
		// A new install has no preferences folder yet, and its export still makes the archive.
		DataExportManager.getInstance().exportData();
		assertTrue(new File(DataExportManager.exportDir, "export.zip").isFile());
		SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("ipOrmlite.db"), null).close();
		LoginSteps.guideSeen();
		File picture = new File(Environment.getExternalStorageDirectory(), "intelligenceportal/temp.jpg");
		picture.getParentFile().mkdirs();
		byte[] bytes = { 1, 2, 3 };
		Files.write(picture.toPath(), bytes);

		DataExportManager.getInstance().exportData();
		List<String> names = new ArrayList<String>();
		ZipInputStream zip = new ZipInputStream(new FileInputStream(DataExportManager.exportDir + "/export.zip"));
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
			names.add(entry.getName());
		}
		zip.close();
		assertTrue(names.toString(), names.contains("temp/intelligenceportal/temp.jpg"));
		assertTrue(names.toString(), names.contains("temp/databases/ipOrmlite.db"));
		assertTrue(names.toString(), names.contains("temp/shared_prefs/first_pref.xml"));

		assertTrue(picture.delete());
		DataExportManager.getInstance().importData();
		assertArrayEquals(bytes, Files.readAllBytes(picture.toPath()));
	}
}
