/*
 * The sign-in button checks the input and connectivity on the UI thread. LoginTask then posts a
 * SOAP Login envelope, takes the LoginResult text out of the XML reply and parses that text as
 * JSON. A reply with an empid is written to shared preferences and starts splash; a reply without
 * one shows its error text. escape keeps the typed user name and password from breaking the XML
 * envelope.
 */
package com.application.bmc.nawanlabplanner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Sign-in screen: checks the user name and password with the login service, saves the profile
 * that splash and the month screens read, and hands on to splash.
 */
public class login extends AppCompatActivity {
    EditText username, password;
    CheckBox remember;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        settings = getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        remember = (CheckBox) findViewById(R.id.remember);
        Button signin = (Button) findViewById(R.id.signin);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed both for this check and for the request, while the
                // password is used exactly as typed, so a password made only of spaces passes the
                // check.
                if (username.getText().toString().trim().equals("") || password.getText().toString().equals("")) {
                    Toast.makeText(login.this, "Enter User Name and Password", Toast.LENGTH_SHORT).show();
                } else if (!new ConnectionDetector(login.this).isConnectingToInternet()) {
                    Toast.makeText(login.this, "Internet Connection Required", Toast.LENGTH_SHORT).show();
                } else {
                    new LoginTask(username.getText().toString().trim(), password.getText().toString()).execute();
                }
            }
        });
    }

    class LoginTask extends AsyncTask<Void, Void, String> {
        String user, pass;
        ProgressDialog progressDialog;

        LoginTask(String user, String pass) {
            this.user = user;
            this.pass = pass;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(login.this);
            progressDialog.setIndeterminate(true);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Signing In...");
            progressDialog.show();
        }

        /**
         * Returns the text of LoginResult, or null when the service could not be reached.
         */
        @Override
        protected String doInBackground(Void... params) {
            String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<Login xmlns=\"http://tempuri.org/\"><userName>" + escape(user) + "</userName>"
                    + "<password>" + escape(pass) + "</password></Login></soap:Body></soap:Envelope>";
            try {
                // Posts to ExtraClass.URL, a different field from the ExtraClass.url on which
                // SyncData builds its JSON service paths. Any status other than 200 is treated
                // like an unreachable service.
                HttpURLConnection request = (HttpURLConnection) ExtraClass.Request("POST", ExtraClass.URL, null, "text/xml; charset=utf-8", envelope);
                if (request.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream response = request.getInputStream();
                // Parses the whole reply as a DOM document; the login data itself is JSON carried
                // as the text of the LoginResult element.
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(response);
                response.close();
                NodeList result = doc.getElementsByTagName("LoginResult");
                // Uses the first LoginResult element only. A reply without one returns null, the
                // same value as a network failure.
                return result.getLength() == 0 ? null : result.item(0).getTextContent();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // If the result cannot be parsed as JSON, or a valid reply lacks lvlid, username,
                // hrchy or MobileNumber, the code lands in the catch and shows its generic toast.
                // Nothing is saved in that case, because commit runs only after every getString
                // has succeeded.
                JSONObject user = new JSONObject(result);
                if (!user.has("empid")) {
                    // Shows the service's own error text when the reply carries one, otherwise a
                    // default message.
                    Toast.makeText(login.this, user.optString("error", "Invalid User Name or Password"), Toast.LENGTH_LONG).show();
                    return;
                }
                // The empid and lvlid written here are what SyncData and the month screens read
                // later. isLoginChecked records the checkbox state, and isft is set to true on
                // every sign-in.
                settings.edit()
                        .putString("empid", user.getString("empid"))
                        .putString("lvlid", user.getString("lvlid"))
                        .putString("username", user.getString("username"))
                        .putString("hrchy", user.getString("hrchy"))
                        .putString("MobileNumber", user.getString("MobileNumber"))
                        .putBoolean("isLoginChecked", remember.isChecked())
                        .putBoolean("isft", true)
                        .commit();
                startActivity(new Intent(login.this, splash.class));
                // Finishing removes the sign-in screen, so pressing back from splash does not
                // return to it.
                finish();
            } catch (Exception ex) {
                Toast.makeText(login.this, "Login failed, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Replaces & first so that the & in the entities added for < and > is not escaped a second
     * time. These three characters are enough for text inside an element.
     */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
