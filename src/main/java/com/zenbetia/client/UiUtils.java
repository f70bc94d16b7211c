/*
 * Builds labeled Swing form rows and shows modal error and info dialogs under a fixed
 * system-message caption. The shorter createFormItem overloads pass null for missing arguments
 * down to the five-argument version.
 */
package com.zenbetia.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UiUtils {
	/**
	 * 创建表单元素
	 */
	public static JPanel createFormItem(String label, Component cmp){
		return createFormItem(label, cmp, null, null);
	}
	
	public static JPanel createFormItem(String label, Component cmp, Integer labelwidth){
		return createFormItem(label, cmp, null, labelwidth);
	}
	
	public static JPanel createFormItem(String label, Component cmp, Object append, Integer labelwidth){
		return createFormItem(label, cmp, append, labelwidth, null);
	}
	
	/**
	 * Places a right-aligned label, with a colon appended, on the west side. Its width defaults to
	 * 80 pixels, and the preferred height of 0 lets BorderLayout stretch it to the row's height.
	 */
	public static JPanel createFormItem(String label, Component cmp, Object append, Integer labelwidth, Boolean appendToBottom){
		JPanel p = new JPanel(new BorderLayout(3, 0));
		JLabel la = new JLabel(label + ":");
		la.setFont(new Font("宋体", Font.PLAIN, 14));
		la.setHorizontalAlignment(JLabel.RIGHT);
		if(labelwidth == null){
			labelwidth = 80;
		}
		la.setPreferredSize(new Dimension(labelwidth, 0));
		p.add(la, BorderLayout.WEST);
		Component appendcmp = null;
		// A Component append is used directly; any other object becomes a 12-point label showing
		// its string form.
		if(append != null){
			if(append instanceof Component){
				appendcmp = (Component) append;
			}else{
				JLabel l = new JLabel(append+"");
				l.setFont(new Font("宋体", Font.PLAIN, 12));
				appendcmp = l;
			}
		}
		// When appendToBottom is true, the extra item is stacked below the field in a nested
		// panel; when it is false or null, the item goes to the field's right.
		if(appendcmp != null && Boolean.TRUE.equals(appendToBottom)){
			JPanel p2 = new JPanel(new BorderLayout(0, 3));
			p2.add(cmp, BorderLayout.CENTER);
			p2.add(appendcmp, BorderLayout.SOUTH);
			p.add(p2, BorderLayout.CENTER);
		}else if(appendcmp != null){
			p.add(cmp, BorderLayout.CENTER);
			p.add(appendcmp, BorderLayout.EAST);
		}else{
			p.add(cmp, BorderLayout.CENTER);
		}
		return p;
	}
	
	/**
	 * 显示错误消息
	 */
	public static void showError(Object obj, Component cmp){
		// Null shows nothing. A Throwable shows only its message, and any other object shows its
		// toString.
		if(obj == null){
			return;
		}
		if(obj instanceof Throwable) {
			JOptionPane.showMessageDialog(cmp, ((Throwable)obj).getMessage(), "系统消息", JOptionPane.ERROR_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(cmp, obj.toString(), "系统消息", JOptionPane.ERROR_MESSAGE);
	}
	
	public static void showInfo(String msg, Component cmp){
		// A null message shows no dialog.
		if(msg == null){
			return;
		}
		JOptionPane.showMessageDialog(cmp, msg, "系统消息", JOptionPane.INFORMATION_MESSAGE);
	}
}
