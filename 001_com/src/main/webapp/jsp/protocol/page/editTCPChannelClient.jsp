<%@ include file="../editProtocolBaseInfo.jsp" %>
