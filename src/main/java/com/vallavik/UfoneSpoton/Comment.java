/*
 * Lets the user type a comment and passes the trimmed text to a system share chooser as plain
 * text, then closes. Blank input only puts an error on the field and keeps the screen open.
 */
package com.vallavik.UfoneSpoton;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class Comment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        final EditText commentET = findViewById(R.id.commentET);
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty.
                String comment = commentET.getText().toString().trim();
                if (comment.isEmpty()) {
                    commentET.setError("Write a comment first");
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, comment);
                startActivity(Intent.createChooser(send, "Send comment"));
                // Finishing right after launching the chooser means backing out of the chooser
                // does not return to this screen.
                finish();
            }
        });
    }
}
