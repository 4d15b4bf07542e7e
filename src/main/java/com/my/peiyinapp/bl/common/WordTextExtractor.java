/*
 * Extracts plain text from Word files with Apache POI. extractDocxText reads the XML-based .docx
 * format through XWPF, and extractDocText reads the older binary .doc format through a POIFS
 * container and HWPF. Both open the file with try-with-resources, so the stream is closed on every
 * path.
 */
package com.my.peiyinapp.bl.common;

import java.io.FileInputStream;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class WordTextExtractor {
    public static String extractDocxText(String path){

        try (FileInputStream inputStream = new FileInputStream(path)) {
            XWPFDocument document = new XWPFDocument(inputStream);

            XWPFWordExtractor extractor = new XWPFWordExtractor(document);
            String text = extractor.getText();

            return text;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file, returns a fixed user-facing message instead
            // of throwing, so callers get it back as if it were document text.
            return "请检查文件是否损坏；可删除非图表等元素重试";
        }
    }

    public static String extractDocText(String path){
        try (FileInputStream inputStream = new FileInputStream(path)) {
            POIFSFileSystem poiFileSystem = new POIFSFileSystem(inputStream);
            HWPFDocument hwpfDocument = new HWPFDocument(poiFileSystem);

            String text = hwpfDocument.getText().toString();
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return "请检查文件是否损坏；可删除非图表等元素重试";
        }
    }
}
