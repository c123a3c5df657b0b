<%@ include file="editServiceInfo.jsp" %>
