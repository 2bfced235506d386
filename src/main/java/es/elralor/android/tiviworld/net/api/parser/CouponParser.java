package es.elralor.android.tiviworld.net.api.parser;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import es.elralor.android.tiviworld.database.dbjo.CouponDbjo;
import es.elralor.android.tiviworld.database.dbjo.CouponRetailerDbjo;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.net.api.spec.BaseSpec.FieldSpec;
import es.elralor.android.tiviworld.util.Toolbox;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parsea documentos XML con una lista de Cupon para cargarlos en la base de datos
 */
public class CouponParser extends BaseXmlParser<CouponDbjo> {

    public static final String TAG = CouponParser.class.getSimpleName();

    // Configuración de parseado
    private static final String DOC_ROOT = "coupons";   // Elemento raíz del documento XML
    private static final String TARGET_ELEMENT = "coupon";  // Etiqueta XML que contiene los datos de coupon

    /**
     * Indexed in step with BASE64_IMAGE_TYPES: entry i of one pairs with entry i of the other, so
     * both arrays must keep the same length and order.
     */
    private static final String[] BASE64_ATTRIBUTES = {"coupon_resource", "QR"}; // Atributos decodificables
    private static final ImageManager.ImageType[] BASE64_IMAGE_TYPES = {ImageManager.ImageType.COUPON_COVER, ImageManager.ImageType.COUPON_CODE};

    private CouponRetailerParser mRetailerParser;
    private final ImageManager mImageManager;
    /**
     * Holds the retailers parsed since the last emitted coupon. They are attached to the coupon
     * whose end tag comes next.
     */
    private final List<CouponRetailerDbjo> mTmpRetailersList;
    /**
     * Id of the coupon whose start tag was read last, stamped on each retailer as it is parsed. It
     * is null if that coupon had no usable id.
     */
    private Long mCurrentCouponId;

    /**
     * Instancia el parser de listas de cupones
     *
     * @param imgManager Gestor usado para crear los ficheros de imagen de los cupones
     */
    public CouponParser(final ImageManager imgManager) {
        mRetailerParser = null;
        mCurrentCouponId = null;
        mImageManager = imgManager;
        mTmpRetailersList = new ArrayList<>();
    }

    @Override
    protected String getItemElementName() {
        return TARGET_ELEMENT;
    }

    @Override
    protected List<FieldSpec> getParseableElements() {
        return Arrays.asList(CouponDbjo.PARSEABLE_ELEMENTS);
    }

    @Override
    protected List<FieldSpec> getParseableAttribs() {
        return Arrays.asList(CouponDbjo.PARSEABLE_ATTRIBS);
    }

    @Override
    protected void onElementParsed(ContentValues currItem) {
        if (mParseListener != null) { // Emite el resultado si alguien está escuchando
            final CouponDbjo ev = new CouponDbjo(currItem);
            // Retailers nested in this coupon arrive before its end tag, so they are all in the
            // list now. Clearing afterwards keeps them off the next coupon.
            ev.getRetailers().addAll(mTmpRetailersList);
            mTmpRetailersList.clear();
            mParseListener.onElementParsed(ev);
        }
    }

    @Override
    protected void findAndSetAttributes(ContentValues contVal, XmlPullParser xpp, List<FieldSpec> validAttNames) {
        super.findAndSetAttributes(contVal, xpp, validAttNames);

        // Almacena las imágenes de los campos base64
        final Long id = contVal.getAsLong("id_coupon");

        for (int i = 0; i < BASE64_ATTRIBUTES.length; i++) {
            final String attName = BASE64_ATTRIBUTES[i];
            String attVal = xpp.getAttributeValue(null, attName);

            // TextUtils.isEmpty treats null and "" alike, so both only log a warning.
            if (!TextUtils.isEmpty(attVal)) {
                if (id != null) {
                    // On success, the attribute's key holds the image file path instead of base64
                    // data.
                    saveAndSetImagePath(id, i, attVal, contVal);
                } else {
                    Log.e(TAG, "ERROR: Coupon ID not found before image resource: " + contVal);
                }
            } else {
                Log.w(TAG, "Missing attribute: " + attName);
            }
        }

        // Set after the attributes so retailers nested under this coupon get its id.
        mCurrentCouponId = id;
    }

    /**
     * Decodifica una imagen en formato Base64 y la almacena en un fichero
     * de imagen. El atributo cuyo nombre coincida será modificado y almacenado
     * en el dbjo del cupón
     *
     * @param couponId La ID del cupón al que pertenece la imagen
     * @param base64FieldPos Posicion del atributo e información de imagen en lista
     * @param base64Data La cadena con los datos base64
     * @param contVal Donde guardar el path del atributo si es encontrado, se guarda como attribute name -> file path
     */
    private void saveAndSetImagePath(long couponId, int base64FieldPos, String base64Data, ContentValues contVal) {
        // base64FieldPos must be a valid index into both arrays.
        final ImageManager.ImageType imgType = BASE64_IMAGE_TYPES[base64FieldPos];
        final String attName = BASE64_ATTRIBUTES[base64FieldPos];

        Log.d(TAG, "Decoding and storing " + imgType.name() + " of coupon " + couponId + " to file");

        // Transfiere el stream base64 decodificado a un fichero
        InputStream base64In = null;
        OutputStream fileOut = null;

        try {
            // Almacena los datos decodificados en el archivo de la imagen
            final File imageFile = mImageManager.createImageFile(imgType, couponId);
            // Base64 text is ASCII, so its UTF-8 bytes match its characters. Decoding happens
            // while streaming into the file.
            base64In = new Base64InputStream(new ByteArrayInputStream(base64Data.getBytes("UTF-8")), Base64.DEFAULT);
            fileOut = new BufferedOutputStream(new FileOutputStream(imageFile));

            // Copia los datos decodificados al fichero
            final int bytesRead = Toolbox.transferInputToOutput(base64In, fileOut);
            // The path is stored only after the full copy. A failed decode or write leaves contVal
            // unchanged, and the coupon is still emitted.
            contVal.put(attName, imageFile.getAbsolutePath());

            Log.d(TAG, "Read " + base64Data.length() + " in base64 and stored " + bytesRead + " bytes");
        } catch (Exception e) {
            Log.w(TAG, "Couldn't save " + imgType.name() + " of coupon " + couponId + " to file", e);
        } finally {
            // Both streams are closed on every path, including when the image file cannot be
            // created.
            Toolbox.closeStream(fileOut);
            Toolbox.closeStream(base64In);
        }
    }

    @Override
    protected Object parseNestedStartTag(String elementTag, XmlPullParser xpp) throws Exception {
        // The retailer parser reads straight from the shared xpp and stops on </retailers>,
        // leaving the stream there. The base loop sees the moved position and dispatches that end
        // tag itself.
        if ("retailers".equals(elementTag)) {
            Log.d(TAG, "Retailers information found");

            // Built once and reused for every coupon. The listener reads mCurrentCouponId when
            // each retailer is emitted, not when the listener was created.
            if (mRetailerParser == null) {
                mRetailerParser = new CouponRetailerParser();
                mRetailerParser.setListener(new IParserListener<CouponRetailerDbjo>() {
                    @Override
                    public void onElementParsed(CouponRetailerDbjo element) {
                        element.setIdCoupon(mCurrentCouponId);
                        Log.d(TAG, "Retailer received: " + element);
                        mTmpRetailersList.add(element);
                    }
                });
            }

            mRetailerParser.parse(xpp);
        }

        // Returns the tag name, so the base loop pushes it and pops it again at </retailers>.
        return super.parseNestedStartTag(elementTag, xpp);
    }
}
