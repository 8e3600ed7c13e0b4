package dratavo.com.converter.pdf2Excel;

import android.graphics.drawable.Drawable;

import com.alratia.converter_base.BaseApp;

public class App extends BaseApp {

    @Override
    public Drawable getSplashGraphicsDrawable() {
        return getDrawable(R.drawable.splash_graphics);
    }

    @Override
    public String getFileProvidersTitle(boolean isTargetFile) {
        // isTargetFile selects the download title; otherwise the plain provider title is used.
        return getString(isTargetFile ? R.string.choose_provider_title_download : R.string.choose_provider_title);
    }

    @Override
    public Drawable getSourceDocumentIcon() {
        return getDrawable(R.drawable.ic_pdf_document);
    }

    @Override
    public Drawable getDestinationDocumentIcon() {
        return getDrawable(R.drawable.ic_xls_document);
    }

    @Override
    public String getDropboxAppKey() {
        return getString(R.string.dropbox_key);
    }

    @Override
    public String getConvertionWsUrl() {
        // Conversion runs over a secure WebSocket, while uploads use HTTPS on the host without the
        // www prefix.
        return "wss://www.converter-service.example";
    }

    @Override
    public String getUploadBaseUrl() {
        return "https://converter-service.example";
    }
}
