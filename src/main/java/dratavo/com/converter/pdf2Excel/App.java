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
        // www prefix. The system properties converter.wsUrl and converter.uploadUrl point both at
        // another server, such as a replacement on this machine.
        return System.getProperty("converter.wsUrl", "wss://www.converter-service.example");
    }

    @Override
    public String getUploadBaseUrl() {
        return System.getProperty("converter.uploadUrl", "https://converter-service.example");
    }
}
