/*
 * Holds one order as returned data: order, payment, supplier and invoice details kept mostly as
 * strings, plus lists of status operations and ordered products. Every accessor reads or writes a
 * single field with no checks or conversion. The state and status accessors both reach the status
 * field. The item lists are stored as given, so changes made through a returned list are seen by
 * the order.
 */
package com.example.evm.mode;

import java.util.List;

@SuppressWarnings("serial")
public class OrdersDemo {

	/**
	 * Order id is held as a string, so no numeric parsing happens here.
	 */
	private String id;
	private String num;

	private String status;
	private String pay_type;
	private String upload_file_url;
	/**
	 * Public, so it can be changed directly or through getPayment/setPayment; both reach the same
	 * value.
	 */
	public String payment;//实际支付
	private String deliver_info;
	private String freight;
	private String remark;
	/**
	 * Money fields such as total, freight, save_price and order_total are plain strings; any
	 * arithmetic or formatting is left to whoever reads them.
	 */
	private String total;
	private String emall_order_no;
	private String supplier_pic;
	private String save_price;//优惠金额
	private String supplier_name;
	private String supplier_tel;
	private String card_nos;
	
	private String invoice_name;
	private String invoice_bank_code;
	private String invoice_bank_address;
	private String invoice_tax_no;
	private String invoice_phone;
	private String invoice_bank;
	
    /**
     * invoice_type and invoice_type_value are separate fields, and neither is derived from the
     * other.
     */
    private String   	invoice_type;	 /*发票类型*/
	private String 	invoice_type_value;
	
	/**
	 * items_num defaults to 0 and is never computed from the size of items or order_items.
	 */
	private int items_num;
	private int order_type;
	/**
	 * order_total is kept apart from total, and setting one leaves the other unchanged.
	 */
	private String order_total;
	/**
	 * Boxed Boolean, so it stays null until set; unboxing getIs_customer() into a boolean while it
	 * is null throws NullPointerException.
	 */
	private Boolean is_customer;
	private String workflow_state;
	private String emall_num;
	private String created_at;
	/**
	 * Per-order list of status operations, null until setStatus_operation is called.
	 */
	private List<Order_Status_Operation> status_operation;
	/**
	 * items and order_items are two independent lists of Order_Product, each with its own
	 * accessors; setting one never fills the other.
	 */
	private List<Order_Product> items;
	private List<Order_Product> order_items;


	
	
	public List<Order_Status_Operation> getStatus_operation() {
		return status_operation;
	}

	public void setStatus_operation(List<Order_Status_Operation> status_operation) {
		this.status_operation = status_operation;
	}

	public Boolean getIs_customer() {
		return is_customer;
	}

	public void setIs_customer(Boolean is_customer) {
		this.is_customer = is_customer;
	}

	public List<Order_Product> getOrder_items() {
		return order_items;
	}

	public void setOrder_items(List<Order_Product> order_items) {
		this.order_items = order_items;
	}


	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSave_price() {
		return save_price;
	}

	public void setSave_price(String save_price) {
		this.save_price = save_price;
	}

	public String getTotal() {
		return total;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCard_nos() {
		return card_nos;
	}

	public void setCard_nos(String card_nos) {
		this.card_nos = card_nos;
	}

	public String getEmall_num() {
		return emall_num;
	}

	public String getEmall_order_no() {
		return emall_order_no;
	}

	public void setEmall_order_no(String emall_order_no) {
		this.emall_order_no = emall_order_no;
	}

	public void setEmall_num(String emall_num) {
		this.emall_num = emall_num;
	}

	public String getSupplier_name() {
		return supplier_name;
	}

	public String getSupplier_tel() {
		return supplier_tel;
	}

	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}

	public void setSupplier_tel(String supplier_tel) {
		this.supplier_tel = supplier_tel;
	}
	
	public String getInvoice_bank_address() {
		return invoice_bank_address;
	}

	public String getInvoice_bank_code() {
		return invoice_bank_code;
	}

	public String getInvoice_phone() {
		return invoice_phone;
	}

	public void setInvoice_bank(String invoice_bank) {
		this.invoice_bank = invoice_bank;
	}

	public void setInvoice_bank_address(String invoice_bank_address) {
		this.invoice_bank_address = invoice_bank_address;
	}

	public void setInvoice_bank_code(String invoice_bank_code) {
		this.invoice_bank_code = invoice_bank_code;
	}

	public void setInvoice_phone(String invoice_phone) {
		this.invoice_phone = invoice_phone;
	}

	public void setInvoice_type_value(String invoice_type_value) {
		this.invoice_type_value = invoice_type_value;
	}

	

    
    public String getInvoice_bank() {
		return invoice_bank;
	}

	public String getInvoice_name() {
		return invoice_name;
	}

	public void setInvoice_name(String invoice_name) {
		this.invoice_name = invoice_name;
	}

	public String getInvoice_tax_no() {
		return invoice_tax_no;
	}

	public void setInvoice_tax_no(String invoice_tax_no) {
		this.invoice_tax_no = invoice_tax_no;
	}

	public String getInvoice_type_value() {
		return invoice_type_value;
	}


    public String getInvoice_title() {
		return invoice_title;
	}
	
	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}
	
	public String getInvoice_type() {
		return invoice_type;
	}

	public void setInvoice_type(String invoice_type) {
		this.invoice_type = invoice_type;
	}
	/**
	 * Declared after its accessors; field order has no effect on access in Java.
	 */
	private String invoice_title;
	
	public String getDeliver_info() {
		return deliver_info;
	}

	public void setDeliver_info(String deliver_info) {
		this.deliver_info = deliver_info;
	}


	public String getUpload_file_url() {
		return upload_file_url;
	}

	public void setUpload_file_url(String upload_file_url) {
		this.upload_file_url = upload_file_url;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Alias of getStatus: both return the same status field, and setState overwrites what
	 * setStatus stored.
	 */
	public String getState() {
		return status;
	}
	public void setState(String state) {
		this.status = state;
	}
	public List<Order_Product> getItems() {
		return items;
	}
	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public int getItems_num() {
		return items_num;
	}

	public void setItems_num(int items_num) {
		this.items_num = items_num;
	}
	public void setItems(List<Order_Product> items) {
		this.items = items;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getNum() {
		return num;
	}
    public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}
	public String getOrder_total() {
		return order_total;
	}
	public void setSupplier_pic(String supplier_pic) {
		this.supplier_pic = supplier_pic;
	}
	public String getSupplier_pic() {
		return supplier_pic;
	}
    public void setWorkflow_state(String workflow_state) {
		this.workflow_state = workflow_state;
	}
	public String getWorkflow_state() {
		return workflow_state;
	}


	
}
