/*
 * Empty AppCompatActivity subclass that adds no members or behaviour.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAppScreen extends AppCompatActivity {
}
