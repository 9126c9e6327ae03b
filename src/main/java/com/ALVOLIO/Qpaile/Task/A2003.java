/*
 * Uploads an image file to the server as a multipart form and reports the outcome to
 * UploadImageActivity's handler. Unlike the other requests, it does not extend Volley. task()
 * builds and encrypts the request for the current user, wraps the file at path in a FormFile and
 * calls post(), which does blocking network I/O on the calling thread. post() writes the encrypted
 * request as one form field and then the file part, and reads and decrypts the first line of the
 * reply. Codes sent are 0 on SUCC, 95 with failmsg otherwise, 98 on a JSON error and 99 on any
 * other failure.
 */
package com.ALVOLIO.Qpaile.Task;

import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.FormFile;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.UploadImageActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 上传图片
 */
public class A2003{

    public String path;
    public String adidx;
    public String hash;


    public void task(){
        try {
            JSONObject header = JSON_Body.header();
            header.put("code", "A2003");
            JSONObject body = JSON_Body.body();
            body.put("adidx", adidx);
            body.put("hash", hash);
            body.put("username", UserContact.getUser().getUsername());

            header.put("info", body);

            Map<String, String> param = new HashMap<String, String>();
            param.put("request", new EncryptTools().encryptRequest("A2003", header, body));

            // Any exception up to here, such as a null path, is printed and reported to the
            // handler as 99.
            FormFile FILE = new FormFile(new File(path), "file", "file");

            post(param, FILE);

        }catch (Exception ex){
            ex.printStackTrace();
            UploadImageActivity.handler.sendEmptyMessage(99);
        }
    }


    /**
     * Writes the parts in a fixed order and reads the reply on the same connection; the finally
     * block closes the reader and the output stream and disconnects even when writing fails.
     */
    private void post(final Map<String, String> params, final FormFile FILE){
        try {
            final String newLine = "\r\n";
            final String BOUNDARY_PREFIX = "--";
            final String boundary = "*****";

            URL url = new URL(Network.KPATH);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            DataOutputStream outPutStream = null;
            BufferedReader reader = null;
            try {

            con.setConnectTimeout(25 * 1000); // 设置连接主机超时（单位：毫秒）
            con.setReadTimeout(25 * 1000); // 设置从主机读取数据超时（单位：毫秒）
            con.setDoInput(true);// 允许输入
            con.setDoOutput(true);// 允许输出
            con.setUseCaches(false);// 不使⽤用缓存
            con.setRequestMethod("POST");

            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            // The boundary declared here must equal the separator written before every part and in
            // the closing line, or the server cannot split the body into fields.
            con.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + boundary);

            // --------------------------构建正文------------------------
            StringBuffer buffer = new StringBuffer();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                buffer.append(BOUNDARY_PREFIX).append(boundary).append(newLine);
                buffer.append("Content-Disposition: form-data; name=\"")
                        .append(entry.getKey()).append("\"").append(newLine
                ).append(newLine);         // 字段头后需要 2 个 newLine
                buffer.append(entry.getValue()).append(newLine);
            }

            outPutStream = new DataOutputStream(con
                    .getOutputStream());

            // getBytes() without an argument encodes with the platform default charset.
            outPutStream.write(buffer.toString().getBytes());// 发送表单字段部分
            StringBuffer filebuffer = new StringBuffer();

            filebuffer.append(BOUNDARY_PREFIX).append(boundary).append(
                    newLine);
            filebuffer.append("Content-Disposition: form-data;name=\""
                    + FILE.getParameterName() + "\";filename=\"")
                    .append(FILE.getFilname() + "\"").append(newLine);
            filebuffer.append("Content-Type: ").append(FILE.getContentType())
                    .append(newLine).append(newLine);
            outPutStream.write(filebuffer.toString().getBytes());

            if (FILE.getUploadFileListener() != null) {

                // The progress thread polls every 10 ms and reports getCurrentSize() to the
                // listener until that size equals the file length, which the copy loop below
                // reaches once every byte has been written.
                new Thread() {

                    public void run() {
                        do {
                            try {
                                Thread.currentThread().sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            FILE.getUploadFileListener().uploadSize(
                                    FILE.getCurrentSize());

                        } while (FILE.getCurrentSize() != FILE.getFile()
                                .length());

                    }

                }.start();

            }
            if (FILE.getInStream() != null) {
                // Copies the file in 1024-byte chunks and adds each chunk's length to the current
                // size; a 2500-byte file goes out as 1024, 1024 and 452 bytes, ending at 2500. The
                // input stream is closed even if a write fails.
                byte[] bytes = new byte[1024];
                int len = 0;
                try {
                    while ((len = FILE.getInStream().read(bytes)) != -1) {
                        outPutStream.write(bytes, 0, len);
                        FILE.setCurrentSize(FILE.getCurrentSize() + len);
                    }
                } finally {
                    FILE.getInStream().close();
                }

            }
            // The CRLF ends the file data, then --*****-- followed by CRLF closes the multipart
            // body.
            outPutStream.write(newLine.getBytes());
            byte[] end_data = (BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX
                    + newLine).getBytes();
            outPutStream.write(end_data);
            //请求服务器返回结果
            reader = new BufferedReader(
                    new InputStreamReader(con.getInputStream(), "utf-8"));
            // Only the first line of the reply is read and decrypted.
            String result = reader.readLine();

            //解密
            try{
                // Only JSONException is caught here and sends 98; any other error, such as the
                // decrypted reply not being a JSON object, reaches the outer catch and sends 99.
                JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "A2003"));
                JSONObject jsonObject=(JSONObject) jsonParser.nextValue();
                ToolsSystem.debug("V","qpaile","A2003 result--->"+jsonObject.toString());
                String rlt=jsonObject.getString("rlt");
                JSONTokener jsonParser_info = new JSONTokener(jsonObject.getString("info"));
                JSONObject json_info = (JSONObject) jsonParser_info.nextValue();

                if(rlt.equals("SUCC")){
                    UploadImageActivity.handler.sendEmptyMessage(0);
                }else{
                    Message msg=new Message();
                    Bundle b=new Bundle();
                    b.putString("failmsg",json_info.getString("failmsg"));
                    msg.setData(b);
                    msg.what=95;
                    UploadImageActivity.handler.sendMessage(msg);
                }
            }catch (JSONException ex){
                ToolsSystem.debug("E","qpaile","A2003 JSONerror--->"+ex.toString());
                UploadImageActivity.handler.sendEmptyMessage(98);
            }

            outPutStream.flush();

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outPutStream != null) {
                    try {
                        outPutStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                con.disconnect();
            }

        }catch (Exception ex){
            ToolsSystem.debug("E","qpaile","A2003 error--->"+ex.toString());
            UploadImageActivity.handler.sendEmptyMessage(99);
        }
    }

}
