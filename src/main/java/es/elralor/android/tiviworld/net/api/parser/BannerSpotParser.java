package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import es.elralor.android.tiviworld.database.dbjo.BannerSpotDbjo;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec;
import es.elralor.android.tiviworld.util.Toolbox;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/** Parser of the banner spot list response.
 */
public class BannerSpotParser extends BaseXmlParser<BannerSpotDbjo> {
	
	public static final String TAG = BannerSpotParser.class.getSimpleName();
	
	private static final String TARGET_ELEMENT = "Spot";
	/**
	 * Passed as the namespace to getAttributeValue. With null, attributes are matched by name
	 * only.
	 */
	private static final String DOC_ROOT = null; // no root element
	/**
	 * Parallel arrays with BASE64_IMAGE_TYPES: index i of one matches index i of the other, so
	 * both must keep the same length and order.
	 */
	private static final String[] BASE64_ATTRIBUTES = {"resource"};
	/** The type associated to each attribute above */
	private static final ImageManager.ImageType[] BASE64_IMAGE_TYPES = {ImageManager.ImageType.BANNER};
	
	private final ImageManager mImageManager;

	public BannerSpotParser(ImageManager imgManager) {
		mImageManager = imgManager;
	}
	
	@Override
	protected String getItemElementName() {
		return TARGET_ELEMENT;
	}

	@Override
	protected List<BaseSpec.FieldSpec> getParseableElements() {
		return Arrays.asList(BannerSpotDbjo.PARSEABLE_ELEMENTS);
	}

	@Override
	protected List<BaseSpec.FieldSpec> getParseableAttribs() {
		return Arrays.asList(BannerSpotDbjo.PARSEABLE_ATTRIBS);
	}
	
	@Override
	protected void onElementParsed(ContentValues currItem) {
		if (mParseListener != null) {
			// With no listener, parsed items are dropped without building a BannerSpotDbjo.
			BannerSpotDbjo ev = new BannerSpotDbjo(currItem);
			mParseListener.onElementParsed(ev);
		}
	}
	
	@Override
	protected void findAndSetAttributes(ContentValues contVal, XmlPullParser xpp, List<BaseSpec.FieldSpec> validAttNames) {
		// The plain attributes, including id_spot, are set first so the ID is available to the
		// image step below.
		super.findAndSetAttributes(contVal, xpp, validAttNames);
		
		// Find attributes with image contents in base64
		for (int i = 0; i < BASE64_ATTRIBUTES.length; i++) {
			String attName = BASE64_ATTRIBUTES[i];
			String attVal = xpp.getAttributeValue(DOC_ROOT, attName);
			if (!TextUtils.isEmpty(attVal)) {
				// Find ID, store file and leave path in XML
				Long id = contVal.getAsLong("id_spot");
				if (id != null) { // id_spot parsing must come before the supposed images fields in XML
					saveAndSetImagePath(id, i, attVal, contVal);
				} else {
					// Without an ID the image is not saved, and no path is stored for it.
					Log.e(TAG, "ERROR: Banner ID not found before image resource: " + contVal);
				}
			} else {
				// An absent or empty image attribute is only logged. The item is still reported.
				Log.w(TAG, "Missing attribute: " + attName);
			}
		}
		
		
	}
	
	/** Loads the base64 attribute, saves it to file and stores the file path in the target ContentValues.
	 * 
	 * @param id spot ID of the element to load image data from
	 * @param base64FieldPos the position of the field to load in the other parseable arrays
	 * @param base64Data base64 image contents
	 * @param contVal the contents where to store the image name after stored in file system
	 */
	private void saveAndSetImagePath(long id, int base64FieldPos, String base64Data,
			ContentValues contVal) {
		// base64FieldPos selects the same slot in both parallel arrays.
		ImageManager.ImageType imgType = BASE64_IMAGE_TYPES[base64FieldPos];
		String attName = BASE64_ATTRIBUTES[base64FieldPos];
		Log.d(TAG, "Decoding and storing " + imgType.name() + " of banner " + id + " to file");
		OutputStream outStream = null;
		InputStream inStream = null;
		try {
			// Save image to file and convert base64 to binary data too
			File outFile = mImageManager.createImageFile(imgType, id);
			// Decodes while streaming into the file, so the decoded image is never held whole in
			// memory.
			inStream = new Base64InputStream(new ByteArrayInputStream(base64Data.getBytes("UTF-8")),
					Base64.DEFAULT);
			outStream = new BufferedOutputStream(new FileOutputStream(outFile));
			int writtenBytes = Toolbox.transferInputToOutput(inStream, outStream);
			// And store the path to file in the spec field
			contVal.put(attName, outFile.getAbsolutePath());
			Log.d(TAG, "Read " + base64Data.length() + " in base64 and stored " + writtenBytes + " bytes");
		} catch (Exception e) {
			Log.w(TAG, "Couldn't save " + imgType.name() + " of banner " + id + " to file", e);
		} finally {
			// Both streams are closed on every path, the file output first.
			Toolbox.closeStream(outStream);
			Toolbox.closeStream(inStream);
		}
	}
}
