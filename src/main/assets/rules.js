// Called by PrivacyActivity once a page has loaded: each writes its value into the page.
function put(id, value) {
    var nodes = document.getElementsByClassName(id);
    for (var i = 0; i < nodes.length; i++) nodes[i].textContent = value;
}
function setCompany(name) { put('company', name); }
function textModify(name) { put('app', name); }
function setqq(qq) { put('qq', qq); }
function setVipContent(text) { put('vip', text); }
function setNotice(text) { put('notice', text); }
