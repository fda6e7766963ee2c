package com.velvozo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Drug information dialog (long press on a found drug): its package-insert button opens the PDF. */
public class DrugPdfTest extends AppTestBase {

    @Test
    public void packageInsertOpensFromDrugDialog() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        View root = main.getWindow().getDecorView();
        assertTrue(ScanTest.tap(root, "IC・コード登録"));
        assertTrue(ScanTest.tap(root, "医薬品"));
        ((EditText) main.findViewById(R.id.jancode)).setText("ベルボ錠5mg");
        main.findViewById(R.id.okButton).performClick();
        idle(2000);
        ListView drugs = main.findViewById(R.id.kusuriListview);
        drugs.getOnItemLongClickListener().onItemLongClick(drugs, null, 0, 0);
        idle(2000);

        DialogFragment drug = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DigDrug");
        assertNotNull(drug);
        drug.getDialog().findViewById(R.id.digShowMedicalDocument).performClick();
        idle(3000);
        DialogFragment pdf = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DigPDF");
        assertNotNull(pdf);
        // the document downloaded from the server stand-in, handed to the viewer
        File file = new File(pdf.getArguments().getString("uri"));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // its first page drawn in the viewer: an image with ink on it, not the file name and a reason
        ListView pages = pdf.getDialog().findViewById(R.id.activity_main_pdf_view);
        assertTrue(texts(pages).toString(), pages.getChildAt(0) instanceof ImageView);
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p != Color.WHITE));
    }
}
