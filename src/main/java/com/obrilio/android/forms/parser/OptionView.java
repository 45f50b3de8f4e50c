package com.obrilio.android.forms.parser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.resources2.Anim;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An item in the form options menu
 */
public abstract class OptionView extends LinearLayout {
	

	private final String label;  // the raw label, localized by getDisplayLabel()
	private String type;
	private String formName;
	private String copyFields;


    /**
     * @param launcher  the emitting FormLauncher object
     * @param label      the option label
     * @param type       the option type
     * @param formName   the name of the form selected
     * @param copyFields the fields to copy from this form to the next
     */
	public OptionView(FormLauncher launcher, String label, String type, String formName, String copyFields) {
		// Every option constructed resets the shared language to the system language, overriding a
		// value set earlier by showOptions.
		super(launcher.activity);
        this.launcher = launcher;
        FormLauncher.currentLanguage = SystemVariables.getCurrentLanguage();
        // Empty strings are stored as null, so the getters never return "".
        if(TextUtils.isEmpty(label)) this.label=null; else this.label=label;
        if(TextUtils.isEmpty(type)) this.type=null; else this.type=type;
        if(TextUtils.isEmpty(formName)) this.formName=null; else this.formName=formName;
        if(TextUtils.isEmpty(copyFields)) this.copyFields=null; else this.copyFields=copyFields;
		setBackgroundResource(Anim.background_on_touch);
        // The view is inflated before loadIcon because the icon task reads iconView.
        inflateView(launcher.activity);
        loadIcon();
	}
	
	public abstract void execute(Activity activity, FinishListener onFinish);
	
	/**
	 * Assigned in the constructor before inflateView, so subclasses can use it in execute.
	 */
	protected final FormLauncher launcher;
	protected TextView labelView;
    protected ImageView iconView;

    /**
     * (Re)-skins the view with a new option label listing the description based on currentLanguage
     * @param context the activity context
     */
    public final void inflateView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();

        // Inflating into this attaches the layout to this view, so the ids are looked up under it.
        View view = ((Activity)context).getLayoutInflater().inflate(LayoutIds.option_list_item, this);
        iconView = (ImageView)view.findViewById(Id.img_icon);

        labelView = (TextView)view.findViewById(Id.txt_option);
        labelView.setText(getDisplayLabel());   // generate a display label in the currentLanguage

        // Set layout default
        setLayoutParams(
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        );
    }


    public final String getFormName() {
		return formName;
	}

    public final String getTypeOption() {
        return type;
    }


    public final String getLabel(){
        return label;
    }


	public final String getCopyFields() {
		return copyFields;
	}

    private void loadIcon() {
        new OptionIconTask(this).execute(formName);
    }

    /**
     * Decode the xml for a given option and return a new object with various options
     * @param xmlOption  the Node view of the structured QP element
     * @param launcher  a reference to the current Form launcher object
     * @return An Option View with the option parameters, or null if the type is unknown
     */
	public static OptionView parse(Node xmlOption, FormLauncher launcher) {
		NamedNodeMap attributes = xmlOption.getAttributes();
        String typeOption = null;
        String formName = null;
        String copyFields=null;
        String label = null;
		for(int i=0;i<attributes.getLength();i++) {
			Node att = attributes.item(i);
			if(att.getNodeName().equals("label")) label = att.getNodeValue();
            else if(att.getNodeName().equals("type")) typeOption = att.getNodeValue();
            else if(att.getNodeName().equals("form")) formName = att.getNodeValue();
            else if (att.getNodeName().equals("copyfields")) copyFields=att.getNodeValue();
		}
        OptionView option=null;
        if (typeOption!=null) {
            if (typeOption.equals("abort")) option=new AbortOption(launcher, label, typeOption, formName, copyFields);
            else if (typeOption.equals("openform")) option = new OpenFormOption(launcher, label, typeOption, formName, copyFields);
        }
		return option;
	}


	public final String getDisplayLabel() {
		return QuestionUtils.translate(FormLauncher.currentLanguage, label);
    }


    @Override
	public String toString() {
		return QuestionUtils.translate(FormLauncher.currentLanguage, label);
	}


}
